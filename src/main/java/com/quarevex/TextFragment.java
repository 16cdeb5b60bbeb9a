/*
 * Lets the user add styled text over one image and save the result. onCreate reads the image path
 * from the arguments; onCreateView shows the decoded, rotated image in a square container sized
 * from the display width and sets up a grid whose id, 1 or 2, decides whether a tap applies a font
 * or one of six styles. New TextV views are added to the container from a dialog, and
 * StaticItems.textid names the one that font, style and save act on. Saving captures the container
 * as a bitmap and writes it as a JPEG to the gallery folder.
 */
package com.quarevex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldeto.TextStyleAdapter;
import com.torvenex.TextV;
import com.lanbetec.utils.SaveImage;
import com.themoment.collage.R;
import com.util.AppUtils;
import com.util.LoadBitmap;
import com.util.StaticItems;
import com.util.StaticUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.IOException;

public class TextFragment extends Fragment implements View.OnClickListener{
	private TextStyleAdapter textAdapter;
	public static boolean isTextFile=false;
	private GridView grid;
	/**
	 * Gives each new TextV the ids 1, 2, 3 in turn, copied into StaticItems.textid.
	 */
	private int counterid=0;
	private EditText editView;
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private ImageViewTouch image;
    private String imagePath = "";
   private Dialog dialog;

    private RelativeLayout parent;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Bundle bundle = this.getArguments();
		 if (bundle != null) {
			 imagePath = bundle.getString("path");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v=inflater.inflate(R.layout.text_activity, null);
		parent=(RelativeLayout)v.findViewById(R.id.textparent);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) parent
				.getLayoutParams();
		// Width and height both come from the display width, so the container is a square 95% of
		// that width.
		param.width = (int) (StaticItems.defDisplayW * 0.95f);
		param.height = (int) (StaticItems.defDisplayW * 0.95f);
		param.setMargins(5, 0, 5, 10);
		image=(ImageViewTouch)v.findViewById(R.id.textimage);
		image.setDisplayType(ImageViewTouchBase.DisplayType.NONE);
		// Both arguments are equal, so this is the side times 9/5: a 1080-pixel width gives 1026 *
		// 1.8 = 1846.8, rounded to 1847, as the decode bound.
		int maxOfImageWH = Math.round(Math.max(
				StaticItems.defDisplayW * 0.95f,
				StaticItems.defDisplayW * 0.95f) * 9f / 5f);
		Bitmap bMap = LoadBitmap.customDecodeFile(imagePath, maxOfImageWH,
				maxOfImageWH);
		Bitmap mapCopy =AppUtils.getRotatedBitmap(bMap, imagePath,
				StaticItems.defDisplayW * 0.95f, StaticItems.defDisplayW * 0.95f);
		// bMap is recycled here and must not be used afterwards.
		bMap.recycle();
		Matrix matrix = new Matrix();
		// A new Matrix is always identity, so null is passed as the matrix.
		image.setImageBitmap(mapCopy, !matrix.isIdentity() ? matrix : null, 1,
				2);
		image.setScaleEnabled(false);
		mImageThumbSize = getActivity().getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getActivity().getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		grid=(GridView)v.findViewById(R.id.textgridView);
		textAdapter=new TextStyleAdapter(getActivity(), 1);
		grid.setAdapter(textAdapter);
		// The grid id doubles as the mode read by onItemClick: 1 for fonts, 2 for styles; onClick
		// changes it together with the adapter.
		grid.setId(1);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				switch(adapterView.getId())
				{
				case 1:
		    		// With no text view added yet, taps do nothing.
		    		if(StaticItems.noOfTextView>0)
					{
					// Fonts are named by 1-based position, so position 0 loads font/font1.ttf.
					Typeface font=Typeface.createFromAsset(getActivity().getAssets(),"font/font"+String.valueOf(position+1)+".ttf");
					TextV temp=(TextV)parent.findViewById(StaticItems.textid);
					temp.setTypeface(font);
					temp.initPaint();
					temp.invalidate();
					}

					break;
				case 2:
					if(StaticItems.noOfTextView>0)
					{
						TextV temp=(TextV)parent.findViewById(StaticItems.textid);
						// Positions above 5 apply no style, but the paint is still reinitialised.
						switch(position)
						{
						case 0:
							style1(temp);
							break;
						case 1:
							style2(temp);
							break;
						case 2:
							style3(temp);
							break;
						case 3:
							style4(temp);
							break;
						case 4:
							style5(temp);
							break;
						case 5:
							style6(temp);
							break;
						}
						temp.initPaint();
						temp.invalidate();
					}
					break;
				}
			}
			
		});
		grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
  			@Override
			public void onGlobalLayout() {
				if (textAdapter.getNumColumns() == 0) {
                    // Columns are set once, while the adapter reports 0: a width of 720 with thumb
                    // size 100 and spacing 20 gives 6 columns, column width 720 / 6 - 20 = 100 and
                    // item height 50.
                    final int numColumns = (int) Math.floor(grid.getWidth() / (mImageThumbSize + mImageThumbSpacing));
                    if (numColumns > 0) {
                        final int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
                     	textAdapter.setNumColumns(numColumns);
                     	textAdapter.setItemHeight(columnWidth/2);
                    }
                }
			}
		});
		
	    v.findViewById(R.id.textfont).setOnClickListener(this);
	    v.findViewById(R.id.textstyle).setOnClickListener(this);
	    v.findViewById(R.id.textsave).setOnClickListener(this);
	    v.findViewById(R.id.textadd).setOnClickListener(this);
		
		return v;
	}
	/**
	 * Each style sets the text color, paint style, stroke width, the setBoth flag and the shadow;
	 * style4 passes zeros for all shadow values.
	 */
	private void style1(TextV temp)
	{
		temp.setTextColor(Color.BLACK);
		temp.setstyleStroke(Paint.Style.FILL);
		temp.setstrokeWidth(0);
		temp.setBoth(false);
		temp.setShadowcolor(0xFFF8505B, 3, 5, 3);
	}
	private void style2(TextV temp)
	{
		temp.setTextColor(0xFFB404AE);
		temp.setstyleStroke(Paint.Style.FILL);
		temp.setstrokeWidth(0);
		temp.setBoth(false);
		temp.setShadowcolor(0x90000000, 20, 15, 20);
	}
	private void style3(TextV temp)
	{
		temp.setTextColor(0xFF6F71E6);
		temp.setstyleStroke(Paint.Style.STROKE);
		temp.setstrokeWidth(4);
		temp.setBoth(true);
		temp.setShadowcolor(0x80000000, 5, 5, 5);
	}
	private void style4(TextV temp)
	{
		temp.setTextColor(0xFFF22CA3);
		temp.setstyleStroke(Paint.Style.FILL);
		temp.setstrokeWidth(0);
		temp.setBoth(false);
		temp.setShadowcolor(0, 0, 0, 0);
	}
	private void style5(TextV temp)
	{
		temp.setTextColor(0xFFE5BB22);
		temp.setstyleStroke(Paint.Style.STROKE);
		temp.setstrokeWidth(3);
		temp.setBoth(true);
		temp.setShadowcolor(0x80E5BB22, 5, 5, 5);
	}
	private void style6(TextV temp)
	{
		temp.setTextColor(Color.BLACK);
		temp.setstyleStroke(Paint.Style.STROKE);
		temp.setstrokeWidth(5);
		temp.setBoth(true);
		temp.setShadowcolor(0x80000000, 5, 5, 5);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
	    case R.id.textfont:
	    	grid.setId(1);
			textAdapter=new TextStyleAdapter(getActivity(), 1);
			grid.setAdapter(textAdapter);
	    	break;
	    case R.id.textstyle:
	    	grid.setId(2);
			textAdapter=new TextStyleAdapter(getActivity(), 2);
			grid.setAdapter(textAdapter);
	    	break;
	    case R.id.textsave:
	    	if(StaticItems.noOfTextView>0)
			{
				// Before takeShot captures parent, the active text view's draw flag is cleared and
				// the add button hidden; the button is shown again whether or not saving failed.
				TextV temp=(TextV)parent.findViewById(StaticItems.textid);
				temp.draw=false;
				temp.invalidate();
			}
	    	getActivity().findViewById(R.id.textadd).setVisibility(View.GONE);

	    	Bitmap bitmap=AppUtils.takeShot(parent);
	    	try {
				SaveImage.saveInGalleryImage(getActivity(), bitmap, StaticUtils.IMAGE_NAME, StaticUtils.COLLAGE_IMAGE_FOLDER, "jpg", Bitmap.CompressFormat.JPEG, 100, false);
				Toast.makeText(getActivity(), "Image Saved..", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Image not saved..", Toast.LENGTH_SHORT).show();
			}
	    	getActivity().findViewById(R.id.textadd).setVisibility(View.VISIBLE);

	    	break;
	    case R.id.textadd:
	    	textDialog();
			break;
	    case R.id.textok:
	    	
	    	// Empty input adds nothing, but the dialog is still dismissed.
	    	if(!editView.getText().toString().matches(""))
	    	{
				TextV t=new TextV(getActivity(), parent, editView.getText().toString());
				t.setSingleLine();

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
					// Before the new view becomes active, the previously active view, if it is
					// found, has draw cleared and is redrawn.
					if(StaticItems.textid!=0 && StaticItems.textid!=t.getId())
					{
						TextV temp=(TextV)parent.findViewById(StaticItems.textid);
					if(temp!=null)
					{
						temp.draw=false;
						temp.invalidate();
					}
		
					}
					// The id is assigned before addView so that findViewById(StaticItems.textid)
					// finds the new view.
					counterid++;
					StaticItems.noOfTextView++;
					StaticItems.textid=counterid;
					t.setId(StaticItems.textid);
					t.setTextColor(Color.BLACK);
				parent.addView(t, params);
				parent.invalidate();

	    	}
	    	dialog.dismiss();
	    	break;
	    case R.id.textcancel:
	    	dialog.dismiss();
	    	break;
		}
		
	}
    void textDialog() {
	     // dialog and editView are replaced on each call; the textok and textcancel clicks come
	     // back to onClick, which reads editView, so this must have run first.
	     dialog = new Dialog(getActivity());
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		  final LayoutInflater layoutInflater = (LayoutInflater) getActivity()
		                                                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  View openDialogView = layoutInflater.inflate(R.layout.textdialog, null);
		  dialog.setContentView(openDialogView);
		  View ok=openDialogView.findViewById(R.id.textok);
		  ok.setOnClickListener(this);
		  View cancel=openDialogView.findViewById(R.id.textcancel);
		  cancel.setOnClickListener(this);
		  editView=(EditText)openDialogView.findViewById(R.id.edit);
		 dialog.show();
	}
   
}
