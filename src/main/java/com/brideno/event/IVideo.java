package com.brideno.event;

public interface IVideo {
    String getTitle();

    String getDescription();
}
