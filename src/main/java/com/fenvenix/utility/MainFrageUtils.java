/*
 * Drives the saved-collage pager of a MainFragment and handles the results of its image pickers.
 * createObjects builds the lists and helpers, sizes the ViewPager and then calls
 * initializeSwipView. initializeSwipView scans the collage folder and keeps only collages whose
 * image, text and background files share a base name, filling three parallel lists that use one
 * index per collage. deleteAlert and deleteCollage remove the collage on the current page from
 * disk and from those lists, then rebuild the pager. activityResult records a picked image path on
 * the fragment for gallery, camera or Facebook requests. createObjects has to run first, since
 * every list starts out null.
 */
package com.fenvenix.utility;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quarevex.MainFragment;
import com.lanbetec.utils.SaveImage;
import com.telvonor.collagestate.GetDirectoryList;
import com.telvonor.collagestate.SaveBackDetail;
import com.telvonor.collagestate.SaveCollageFile;
import com.telvonor.collagestate.SaveStateObject;
import com.themoment.collage.R;
import com.util.LayoutUtils;
import com.util.StaticItems;
import com.util.StaticUtils;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MainFrageUtils
{
	MainFragment fragment;
	public int density;
	int loopCounter,numCollageAvailable, margin;
	SaveCollageFile saveCollageFile;
	ArrayList<String> collageNameList,dateList,filterTextList,filterBackList,filterJPGList;
	ArrayList<SaveBackDetail> saveBackDetailList;
	public String[] textFileName, backDetailTxtFile,jpgFileList;
	String[] parts;
	SaveStateObject saveStateObject;
	PagerAdapter adapter;
	SwipeImageLoader mSwipeImageLoader;
	/**
	 * Static, so every instance shares these lists, and each createObjects call replaces them with
	 * new empty lists.
	 */
	public static ArrayList<String> availableBackList,availableTextList;
	/**
	 * Holds the .jpg names the pager shows; index i here matches index i in availableTextList and
	 * availableBackList.
	 */
	public ArrayList<String> availableJPGNameList;
	
	private final int PICK_FROM_GALLERY = 1;
	private final int PICK_FROM_CAMERA = 2;
	private final int PICK_FROM_FACEBOOK=3;
	
	public MainFrageUtils(MainFragment fragment){
		
		this.fragment = fragment;
	}

		public void createObjects() 
		{
			
			collageNameList = new ArrayList<String>();
			dateList = new ArrayList<String>();
			saveBackDetailList = new ArrayList<SaveBackDetail>();
			filterTextList = new ArrayList<String>();
			filterBackList = new ArrayList<String>();
			filterJPGList = new ArrayList<String>();
			availableBackList = new ArrayList<String>();	
			availableJPGNameList = new ArrayList<String>();
			availableTextList = new ArrayList<String>();
			
			saveStateObject = new SaveStateObject(fragment.getActivity());
			saveCollageFile = new SaveCollageFile(fragment.getActivity());
			
			mSwipeImageLoader = new SwipeImageLoader(fragment);
			density = fragment.getActivity().getResources().getDisplayMetrics().densityDpi;
			
			initializeSwipView();
			fragment.mSwipeView.setPageMargin(((int) LayoutUtils.getPropWidth(-105)));
			fragment.mSwipeView.setCurrentItem(0);
			fragment.mSwipeView.getLayoutParams().height =((int) LayoutUtils.getPropHeight(800));
			fragment.mSwipeView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				@SuppressLint("NewApi")
				public void onPageSelected(int pos) {
					System.out.println("position ="+pos);
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// Any scroll, even a partial drag, hides the fragment's overlay.
					fragment.overlayLayout.setVisibility(View.GONE);
				}
				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
	}



		@SuppressLint("InlinedApi")
		public void initializeSwipView(){
		
		// Empties the results of the previous scan first, so running this again after a delete
		// does not duplicate entries.
		clearArrayList();
			
		jpgFileList = GetDirectoryList.getJPGFileList(GetDirectoryList.getDirectory(fragment.getActivity(),"/"+StaticUtils.COLLAGE_DOCUMENT_FOLDER));
		textFileName = GetDirectoryList.getCFDFileList(GetDirectoryList.getDirectory(fragment.getActivity(),"/"+StaticUtils.COLLAGE_DOCUMENT_FOLDER));
		backDetailTxtFile = GetDirectoryList.getBINFileList(GetDirectoryList.getDirectory(fragment.getActivity(),"/"+StaticUtils.COLLAGE_DOCUMENT_FOLDER));
		
		if((jpgFileList!=null)&&(textFileName!=null)&&(backDetailTxtFile!=null)){
			
			numCollageAvailable = Math.min(Math.min(jpgFileList.length, textFileName.length), backDetailTxtFile.length);
			// loopCounter is the length of the longest of the three arrays, so every name in each
			// list is visited. A lookup past the end of a shorter list throws
			// IndexOutOfBoundsException, which the catches below print and skip.
			loopCounter = Math.max(Math.max(jpgFileList.length, textFileName.length), backDetailTxtFile.length);
			
			if(backDetailTxtFile.length > 0){
				for (int i = 0; i < backDetailTxtFile.length; i++) {
					// Splitting on a literal dot keeps the text before the first dot: "trip.jpg"
					// and "trip.cfd" both give "trip", and "a.b.jpg" gives "a".
					parts = backDetailTxtFile[i].split("\\.");
					filterBackList.add(parts[0]);
				}
			}
			
			if(jpgFileList.length > 0){
				for (int i = 0; i < jpgFileList.length; i++) {
					parts = jpgFileList[i].split("\\.");
					filterJPGList.add(parts[0]);
				}
			}
			
			if(textFileName.length > 0){
				for (int i = 0; i < textFileName.length; i++) {
					parts = textFileName[i].split("\\.");
					filterTextList.add(parts[0]);
				}
			}

			// Keep only collages whose image, text and background files all share the same base name
			for ( int i = 0; i < loopCounter; i++) {
				for ( int j = 0; j < loopCounter; j++) {
					try 
					{
						if(filterJPGList.get(i).equals(filterTextList.get(j)))
						{
							// For each image, only the first text file with the same base name is
							// used. The first background file with that base then completes the
							// triple; if there is none, the image is dropped.
							for ( int k = 0; k < loopCounter; k++) {
								try 
								{
									if(filterJPGList.get(i).equals(filterBackList.get(k)))
									{
										availableBackList.add(backDetailTxtFile[k]);
										availableJPGNameList.add(jpgFileList[i]);
										availableTextList.add(textFileName[j]);
										break;

									}

								} catch (Exception e) 
								{
									System.out.println("in catach -- >"+e);
								}
							}
							// Stops at the first text match even when no background matched, so a
							// later text file with the same base name is never tried.
							break;	
						}
					} catch (Exception e) 
					{
						System.out.println("in catach -- >"+e);
					}
				}	
			}
		}

		// The page count is one more than the number of matched collages, so with 3 collages the
		// pager holds 4 pages.
		adapter = new MyPagerAdapter(fragment, availableJPGNameList,availableJPGNameList.size()+1);
		
		fragment.mSwipeView.setAdapter(adapter);
		// Keeps every page alive, so no page is rebuilt while swiping.
		fragment.mSwipeView.setOffscreenPageLimit(adapter.getCount());
	}

	private void clearArrayList() {

		dateList.clear();
		collageNameList.clear();
		saveBackDetailList.clear();
		filterBackList.clear();
		filterTextList.clear();
		filterJPGList.clear();
		availableBackList.clear();
		availableTextList.clear();
		availableJPGNameList.clear();
	}
	public void  deleteCollage(){
		
		// Does nothing when any of the three lists is empty.
		if(availableBackList.size() >0 && availableJPGNameList.size()>0 && availableTextList.size()>0){
			
		// Page numbers are one ahead of list indexes: a swippageno of 2 deletes entry 1, the
		// second matched collage, and each of its three files.
		SaveImage.deleteFile(fragment.getActivity(), availableJPGNameList.get(fragment.swippageno-1),StaticUtils.COLLAGE_DOCUMENT_FOLDER);
		SaveImage.deleteFile(fragment.getActivity(), availableTextList.get(fragment.swippageno-1),StaticUtils.COLLAGE_DOCUMENT_FOLDER);
		SaveImage.deleteFile(fragment.getActivity(), availableBackList.get(fragment.swippageno-1),StaticUtils.COLLAGE_DOCUMENT_FOLDER);
				
		availableBackList.remove(fragment.swippageno-1);
		availableJPGNameList.remove(fragment.swippageno-1);
		availableTextList.remove(fragment.swippageno-1);
		
		// Resets the page number and rescans the folder, which rebuilds the lists and the adapter
		// from the files left on disk.
		fragment.swippageno = 0;
		initializeSwipView();
		}
	}

	
public void deleteAlert(){
		
		final PrettyDialog dialog=new PrettyDialog(fragment.getActivity());
		dialog.setIcon(R.drawable.pdlg_icon_info,R.color.pdlg_color_green, new PrettyDialogCallback(){
			@Override
			public void onClick() {}})
			.setTitle("Do you really want to exit from app?")
			.addButton("OK",R.color.pdlg_color_white,R.color.pdlg_color_green,new PrettyDialogCallback(){
				@Override
				public void onClick() {
					// OK deletes the collage on the current page before closing the dialog.
					deleteCollage();
					dialog.dismiss();
				}
			})
			.addButton("Cancel",R.color.pdlg_color_white,R.color.pdlg_color_red,new PrettyDialogCallback(){
				
				@Override
				public void onClick() {

					dialog.dismiss();
				}
			})
			.setTitle("Do you realy want to delete.?").setTitleColor(R.color.pdlg_color_blue)
			.setAnimationEnabled(true).setTypeface(Typeface.createFromAsset(fragment.getActivity().getResources().getAssets(), "font/font6.ttf"));
			dialog.show();
	}

public void activityResult(int requestCode, int resultCode, Intent data){
	
	// Cancelled or failed results are ignored, and fragment.imagePicked is left unchanged.
	if (resultCode == fragment.getActivity().RESULT_OK) {

		// requestCode must be one of the three PICK_ constants; any other code is ignored.
		switch (requestCode) {
		
		
		case PICK_FROM_GALLERY:
			
			
			// Any failure, such as null data or an empty cursor, is swallowed, and fragment.imagePicked is
			// not set.
			try {
				Uri selectedImage = data.getData();
				String[] filePath = {Media.DATA};
				// Reads the file path from the MediaStore DATA column of the first row;
				// try-with-resources closes the cursor even if reading fails.
				try (Cursor c = fragment.getActivity().getContentResolver().query(selectedImage, filePath, null, null, null)) {
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePath[0]);
					fragment.pickedImagePath = c.getString(columnIndex);
				}
				fragment.imagePicked = true;
			} catch (Exception e) {
				
			}
			break;

		case PICK_FROM_CAMERA:
			

			// No data from the intent is read here; the path is the one already stored in
			// StaticItems.imageCapturePath.
			fragment.pickedImagePath = StaticItems.imageCapturePath;
			fragment.imagePicked = true;

			break;

		
		case PICK_FROM_FACEBOOK:
			
			// A null intent is ignored; otherwise the path comes from the "fbpath" extra.
			if(data != null){
				fragment.pickedImagePath = data.getExtras().getString("fbpath");
				fragment.imagePicked = true;
			}
			
			break;
		default:
			break;
		}
	}
}
}
