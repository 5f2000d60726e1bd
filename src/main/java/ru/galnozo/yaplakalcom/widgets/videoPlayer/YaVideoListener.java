package ru.galnozo.yaplakalcom.widgets.videoPlayer;

/**
 * Player callbacks. videoError and adError pass a message string. loadVideo passes the video id and
 * the URL of the file to download.
 */
public interface YaVideoListener {
    void videoLoading();

    void videoReady();

    void videoPlay();

    void videoPause();

    void controllerShowed();

    void controllerHided();

    void videoError(String er);

    void videoEnd();

    void adStart();

    void adError(String er);

    void adEnd();

    void adSkip();

    void openAuth();

    void swipeFinish();

    void loadVideo(String videoId, String fileUrl);
}
