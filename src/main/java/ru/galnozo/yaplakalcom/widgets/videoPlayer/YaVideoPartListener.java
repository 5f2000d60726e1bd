/*
 * Gives empty bodies to ten YaVideoListener callbacks so subclasses override only what they need;
 * it stays abstract as controllerShowed, controllerHided, openAuth, swipeFinish and loadVideo
 * remain.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer;

public abstract class YaVideoPartListener implements YaVideoListener {
    @Override
    public void videoLoading() {}

    @Override
    public void videoReady() {}

    @Override
    public void videoPlay() {}

    @Override
    public void videoPause() {}

    @Override
    public void videoError(String er) {}

    @Override
    public void videoEnd() {}

    @Override
    public void adStart() {}

    @Override
    public void adError(String er) {}

    @Override
    public void adEnd() {}

    @Override
    public void adSkip() {}
}
