/*
 * Shared limits and request codes: upload size caps in bytes (2*1024*1024 = 2097152 for photos,
 * 90*1024 = 92160 for avatars) and distinct codes that tell activity results apart.
 */
package ru.galnozo.yaplakalcom.utils;

public class Constants {

     public static final String DEVELOPER_KEY_Y = null;


    public static final int MAX_LENGH_PHOTO = 2*1024*1024;
    public static final int MAX_LENGH_AVATAR = 90*1024;

     public static final String DEFOULT_IMAGE_FOLDER = "/";

    public static final int GET_PHOTO_FROM_CAMERA_REQUEST_CODE = 12;
    public static final int GET_PHOTO_FROM_GALARY_REQUEST_CODE = 13;
    public static final int GET_VIDEO_FROM_CAMERA_REQUEST_CODE = 18;
    public static final int CHAT_REQUEST_CODE = 14;
    public static final int CHAT_FIND_REQUEST_CODE = 16;
    public static final int UPDATE_TOPIC_REQUEST = 15;
}
