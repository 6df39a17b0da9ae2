// Stand-in for the BugSense crash-reporting SDK's BugSenseHandler (com.bugsense.trace, not on Maven):
// the service is gone, so exceptions are only printed.
package com.bugsense.trace;

public class BugSenseHandler {

    public static void sendException(Exception e) {
        e.printStackTrace();
    }
}
