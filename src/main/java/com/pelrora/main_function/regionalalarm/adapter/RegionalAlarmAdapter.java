/*
 * Feeds a list of color strings to an adapter view, one item per string. Each item is inflated
 * from the item layout, and its image view is sized to W by H and filled with that item's color.
 * The image view is returned as the item view. resize stores a new size and invalidates the data
 * set so every item is rebuilt at that size.
 */
package com.pelrora.main_function.regionalalarm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilix.camera.R;

import java.util.ArrayList;

public class RegionalAlarmAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> datas;
 
    /**
     * The selected and unselected colors are hex strings that Color.parseColor accepts.
     */
    public static final String COKLOR_SELECTED = "#E2764A";
    public static final String COKLOR_UN_SELECTED = "#000000";
    private static ImageView imageView;
    private static TextView textView;
    private Context context;
    private SharedPreferences sp;
    public int W=0;
    public int H=0;
    public RegionalAlarmAdapter(Context context,ArrayList<String> datas) {
        this.context = context;
        this.datas = datas;
        inflater=LayoutInflater.from(context);
    }
   
 
    @Override
	public int getCount() {
		return datas.size();
	}


    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the color string at that position.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view =inflater.inflate(R.layout.item_regional_alarm_layout,null);
        imageView = (ImageView) view.findViewById(R.id.imageView_mainscreen_Item);
        
		// W and H stay 0 until resize is called, so items built before then have zero width and
		// height.
		FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(W, H);
		imageView.setLayoutParams(ps);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
		// entry in datas must be a valid color such as "#000000".
		imageView.setBackgroundColor(Color.parseColor(datas.get(position)));

    	boolean isFullSize  = datas.get(position).equals(COKLOR_SELECTED);    
	    	
        return imageView;
    }

    public void resize(int W, int H){
    	this.W = W;
    	this.H = H;
    	// Invalidating, rather than only notifying a change, makes the attached view rebuild every
    	// item so the new layout params apply.
    	notifyDataSetInvalidated();
    }

}
