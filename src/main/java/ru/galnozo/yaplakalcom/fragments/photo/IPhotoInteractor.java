/*
 * Actions for taking or choosing from the gallery a photo or video.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

public interface IPhotoInteractor {

    void takePhoto();

    void takeVideo();

    void openGalleryPhoto();

    void openGalleryVideo();
}
