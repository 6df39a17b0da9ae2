package com.brideno.core.details_video.views;

import com.brideno.core.Utilities;

/**
 * The tabs of the video details screen, sorted by priority.
 */
public enum LVATabLayoutDetailVideoState {
    ABOUT(0),
    CHAPTER(1),
    UP_NEXT(2),
    RESOURCE(3),
    COMMENT(4);

    private final int priority;
    private int count = -1;

    LVATabLayoutDetailVideoState(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * @param count number shown after the label, -1 for none
     */
    public LVATabLayoutDetailVideoState setText(int count) {
        this.count = count;
        return this;
    }

    public String getText() {
        String label;
        switch (this) {
            case ABOUT:
                label = Utilities.getVideoDetailsScreenAboutLabel();
                break;
            case CHAPTER:
                label = Utilities.getVideoDetailsScreenChaptersLabel();
                break;
            case UP_NEXT:
                label = Utilities.getVideoDetailsScreenUpNextLabel();
                break;
            case RESOURCE:
                label = Utilities.getVideoDetailsScreenResourcesLabel();
                break;
            default:
                label = Utilities.getVideoDetailsScreenCommentsLabel();
                break;
        }
        return count < 0 ? label : String.format("%s (%d)", label, count);
    }
}
