/*
 * Runs the home screen: a pager of saved collages with a tap overlay, plus start, style, effect,
 * settings and help buttons, all handled by one onClick switch. onCreateView builds the popups,
 * sizes the overlay and wires the listeners before handing setup to MainFrageUtils. The style and
 * effect buttons record clickid and show an add-image popup. Once a picked image is flagged from
 * outside, onResume uses clickid to open TextFragment or EffectFragment with that path. Overlay
 * edit and share use swippageno - 1 as the collage index, and activity results go to
 * MainFrageUtils.
 */
package com.quarevex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dialog.handler.AddImagesPopup;
import com.dialog.handler.SettingMenuPopup;
import com.lanbetec.utils.SaveImage;
import com.gl.core.BitmapUtils;
import com.fenvenix.utility.MainFrageUtils;
import com.veldatra.HelpFrame;
import com.veldatra.TheMoment;
import com.themoment.collage.LauncherActivity;
import com.themoment.collage.R;
import com.util.LayoutUtils;
import com.util.StaticItems;
import com.util.StaticUtils;

import java.io.IOException;

public class MainFragment extends Fragment implements View.OnClickListener {

	public RelativeLayout overlayLayout;
    private AddImagesPopup addpopupright;
    
    public MainFrageUtils mainFrageUtils;
    PagerAdapter adapter;
    private AddImagesPopup addpopupleft;
    private SettingMenuPopup settingmenu;

	public LayoutInflater inflater;
	public ViewPager mSwipeView;
	public boolean imagePicked = false;
	public String pickedImagePath = null;
	public int swippageno = 0;
	public RelativeLayout topLayout;
	/**
	 * Stays 0 until the style (2) or effect (1) button is tapped; the last tap wins.
	 */
	private byte clickid = 0;
	View progressLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainFrageUtils = new MainFrageUtils(this);
		this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment, container, false);

        ((LauncherActivity) getActivity()).requestStoragePermission();

        // Inititalizing Objects and Views
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        StaticItems.resetValue();
        // setContext runs before any LayoutUtils sizing call and before the popups are built.
        LayoutUtils.setContext(getActivity());
        settingmenu = new SettingMenuPopup(getActivity(), inflater);
        addpopupright = new AddImagesPopup(getActivity(), inflater, 2);
        addpopupleft = new AddImagesPopup(getActivity(), inflater, 1);
        overlayLayout = (RelativeLayout) view.findViewById(R.id.tap_overlay);
        topLayout=(RelativeLayout) view.findViewById(R.id.top);
        RelativeLayout.LayoutParams tappedlay = (RelativeLayout.LayoutParams) overlayLayout.getLayoutParams();
        tappedlay.width = (int) LayoutUtils.getPropWidth(335);
        tappedlay.height = (int) LayoutUtils.getPropHeight(500);
        overlayLayout.setLayoutParams(tappedlay);
        view.findViewById(R.id.overlay_edit).setOnClickListener(this);
        view.findViewById(R.id.overlay_delete).setOnClickListener(this);
        view.findViewById(R.id.overlay_share).setOnClickListener(this);
        progressLayout = view.findViewById(R.id.progress_start_layout);
        mSwipeView = (ViewPager) view.findViewById(R.id.swipe_view);
        // Called only after the view fields above have been assigned.
        mainFrageUtils.createObjects();
        view.findViewById(R.id.mainhelp).setOnClickListener(this);
        view.findViewById(R.id.mainsetting).setOnClickListener(this);
        view.findViewById(R.id.mainstart).setOnClickListener(this);
        view.findViewById(R.id.maineffect).setOnClickListener(this);
        view.findViewById(R.id.mainstyle).setOnClickListener(this);
        // Each call raises a view within its own parent; topLayout is raised last.
        view.findViewById(R.id.mainhelp).bringToFront();
        view.findViewById(R.id.mainsetting).bringToFront();
        topLayout.bringToFront();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Listening to the click events and performing appropriate operations for each click.
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainstart: // Opens the collage screen
            Intent intenttheme = new Intent(getActivity(), TheMoment.class);
            intenttheme.putExtra("edit", false);
            startActivity(intenttheme);
            // Finishing the host activity takes it off the back stack, so going back from the
            // collage screen does not return here.
            getActivity().finish();
            break;

		case R.id.mainstyle: // Shows the add-image popup; the picked image opens in the text screen

		    ((LauncherActivity) getActivity()).requestNewInterstitial();

			clickid = 2;

			addpopupright.show(v);
			v.bringToFront();
			break;

		case R.id.maineffect: // Shows the add-image popup; the picked image opens in the effect screen
		    ((LauncherActivity) getActivity()).requestNewInterstitial();

			clickid = 1;

			addpopupleft.show(v);
			v.bringToFront();
			break;

		case R.id.overlay_edit:
            progressLayout.setVisibility(View.VISIBLE);
            Intent edit = new Intent(getActivity(), TheMoment.class);
            edit.putExtra("edit", true);
            // The page index is shifted by one, so swippageno 1 opens collage 0. The share case
            // uses the same shift to pick the file name.
            edit.putExtra("collage", swippageno - 1);
            startActivity(edit);
            getActivity().finish();

            // finish does not stop this method, so the overlay is still hidden.
            overlayLayout.setVisibility(View.GONE);
            break;
		case R.id.overlay_delete:
            mainFrageUtils.deleteAlert();
            overlayLayout.setVisibility(View.GONE);
            break;

		case R.id.overlay_share:
            Bitmap imageViewBitmap = BitmapUtils.fromParticularDirectory(getActivity(), StaticUtils.COLLAGE_DOCUMENT_FOLDER, mainFrageUtils.availableJPGNameList.get(swippageno - 1));

            try {
                // If saving throws, the trace is printed and nothing is shared.
                SaveImage.saveTemporaryImage(getActivity(), imageViewBitmap, StaticUtils.IMAGE_NAME, "temp", "jpg", Bitmap.CompressFormat.JPEG, 100, true);
            } catch (IOException e) {
                e.printStackTrace();
                // Leaving here skips hiding the overlay, so it stays visible after a failed save.
                break;
            }

            overlayLayout.setVisibility(View.GONE);
            // Reads the static SaveImage.imagePath only after saveTemporaryImage has returned
            // without an exception.
            SaveImage.shareImage(getActivity(), SaveImage.imagePath);
            break;
		case R.id.mainsetting: // Shows the settings popup menu


			settingmenu.show(v);

			v.bringToFront();
			break;
		case R.id.mainhelp: // Opens the help screen
	

			help();
			
			((LauncherActivity) getActivity()).requestNewInterstitial();

			break;
		}
	}

	void help() {
        Intent intent = new Intent(getActivity(), HelpFrame.class);
        getActivity().startActivity(intent);
    }

	@Override
	public void onResume() {
		super.onResume();

		// Hides the progress view, which overlay edit shows, every time this screen resumes.
		progressLayout.setVisibility(View.GONE);

		// imagePicked and pickedImagePath are set from outside this class once an image has been
		// picked; clickid then picks the screen to open.
		if (imagePicked) {
			if (clickid == 2) {
                ((LauncherActivity) getActivity()).changeFragmentImagePath(new TextFragment(), "TEXT_SCREEN", pickedImagePath);
			} else if (clickid == 1) {
                ((LauncherActivity) getActivity()).changeFragmentImagePath(new EffectFragment(), "EFFECT_SCREEN", pickedImagePath);
			}
		}
		// Cleared on every resume, so one pick is routed at most once. With clickid 0 nothing
		// opens and the pick is dropped.
		imagePicked = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is passed on unchanged.
        mainFrageUtils.activityResult(requestCode, resultCode, data);
	}
}
