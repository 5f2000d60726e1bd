/*
 * Bottom sheet whose four buttons forward to the host's IPhotoInteractor: take a photo, record a
 * video, or pick a photo or a video from the gallery. The host is captured in onAttach, and each
 * click calls it and then closes the sheet.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.galnozo.yaplakalcom.R;

public class PickerBottomSheet extends BottomSheetDialogFragment {

	private IPhotoInteractor iPhoto;

	public static PickerBottomSheet getInstance() {
		return new PickerBottomSheet();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement IPhotoInteractor leaves iPhoto null; the buttons then do
		// nothing and the sheet stays open.
		if (context instanceof IPhotoInteractor) {
			this.iPhoto = (IPhotoInteractor) context;
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_picker_bottom_sheet, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * The ids do not follow the method order: button and button3 take a photo and a video, while
	 * button2 and button4 open the gallery.
	 */
	@OnClick(R.id.button)
	void takePicture() {
		if (iPhoto != null) {
			iPhoto.takePhoto();
			dismiss();
		}
	}

	@OnClick(R.id.button3)
	void takeVideo() {
		if (iPhoto != null) {
			iPhoto.takeVideo();
			dismiss();
		}
	}

	@OnClick(R.id.button2)
	void openGalleryPhoto() {
		if (iPhoto != null) {
			iPhoto.openGalleryPhoto();
			dismiss();
		}
	}

	@OnClick(R.id.button4)
	void openGalleryVideo() {
		if (iPhoto != null) {
			iPhoto.openGalleryVideo();
			dismiss();
		}
	}
}
