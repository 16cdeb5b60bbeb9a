/*
 * Progress dialog that buffers max, progress and an optional drawable in fields and applies them
 * only inside show(), which inflates progress_layout and fills the bar, a percentage label and a
 * "progress/max" label. setMax and setProgress only update the fields, so visible views change
 * only on the next show().
 */
package com.lanbetec.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.themoment.collage.R;

public class CustomProgressbar extends AlertDialog{

	TextView percentageTextView,totalImageTextView;
	int Max=0;
	int progessValue=0;
	Drawable drawable=null;
	
	
	public CustomProgressbar(Context context )
	{
		super(context);
	
	}
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);      
	        
	    }
	ProgressBar progressBar;
	public void show()
	{
		super.show();
		// The layout is set after super.show(), and the views are looked up again on every show.
		setContentView(R.layout.progress_layout);
		progressBar = ((ProgressBar) findViewById(R.id.progressBar1));
		percentageTextView=((TextView)findViewById(R.id.percentageTextview));
		totalImageTextView=((TextView)findViewById(R.id.totalImage));
		progressBar.setMax(Max);
		progressBar.setProgress(progessValue);
		if(drawable!=null)
		{
			progressBar.setProgressDrawable(drawable);	
		}
        try {
			// Integer percentage, for example progress 2 of max 3 shows 66%; with Max 0 the
			// division throws ArithmeticException and the label shows "100%".
			percentageTextView.setText((progessValue*100)/Max+"%");
		} catch (Exception e) {
			percentageTextView.setText("100%");
		}
		totalImageTextView.setText(progessValue+"/"+Max);
	}
    
	public void setProgressDrawable(Drawable drawable)
	{
		this.drawable=drawable;
	}
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		
	}
	
	public void setMax(int Max)
	{
		this.Max=Max;
		
	}

  public void setProgress(int progessValue)
  {
	 this.progessValue=progessValue; 
  }

}
