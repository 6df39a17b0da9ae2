/*
 * Formats a count of seconds as "H:MM:SS", or "M:SS" under an hour, through a chain of hour,
 * minute and second links. Each link takes its unit from the value it holds and passes the
 * remainder to the next, so setDuration must be called on the outer link before execute.
 */
package com.brideno.helper;

public class SetupDurationFormatTime {

    public static String setupDurationFormatTime(String durationStr) {

        if (durationStr == null)
            return "";

        // Stays -1 when the string is not an integer.
        int duration = -1;
        try {
            duration = Integer.parseInt(durationStr);
        } catch (NumberFormatException e) {

        }


        // Zero gives an empty string rather than "0:00".
        if (duration == 0)
            return "";

        // Built innermost first, so Hour calls Minute, which calls Second.
        DecorateDuration decorateDuration = new Second(null);
        decorateDuration = new Minute(decorateDuration);
        decorateDuration = new Hour(decorateDuration);
        decorateDuration.setDuration(duration);

        return decorateDuration.execute();
    }


    private static class Hour extends DecorateDuration {

        Hour(DecorateDuration decorateDuration) {
            super(decorateDuration);
        }


        @Override
        String execute() {
            int hour = duration / 3600;
            // The remainder is set before either branch runs the next link.
            decorateDuration.setDuration(duration % 3600);
            if (hour > 0) {
                String rest = decorateDuration.execute();
                // Output under five characters has a one-digit minute, so 3725 becomes "1:02:05"
                // rather than "1:2:05".
                if (rest.length() < 5)
                    rest = "0" + rest;
                return String.valueOf(hour) + ":" + rest;
            } else {
                return decorateDuration.execute();
            }
        }
    }

    private static class Minute extends DecorateDuration {

        Minute(DecorateDuration decorateDuration) {
            super(decorateDuration);
        }

        @Override
        String execute() {
            // Minutes are not padded, so 125 gives "2:05".
            int minute = duration / 60;
            decorateDuration.setDuration(duration % 60);
            return String.valueOf(minute) + ":" + decorateDuration.execute();
        }
    }


    private static class Second extends DecorateDuration {

        Second(DecorateDuration decorateDuration) {
            super(decorateDuration);
        }

        @Override
        String execute() {
            // Pads to two digits, so 5 becomes "05".
            return String.format("%02d", duration);
        }
    }


    private abstract static class DecorateDuration {
        DecorateDuration decorateDuration;
        int duration;

        DecorateDuration(DecorateDuration decorateDuration) {
            this.decorateDuration = decorateDuration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        abstract String execute();
    }
}
