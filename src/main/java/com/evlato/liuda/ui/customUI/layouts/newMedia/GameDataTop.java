/*
 * Header block that inflates its own layout and exposes four setters, each writing a string into
 * one of its text views. Both constructors run the same inflation, so the views exist before any
 * setter is called.
 */
package com.evlato.liuda.ui.customUI.layouts.newMedia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlato.liuda.R;

public class GameDataTop extends RelativeLayout{

	private TextView tvDesc;
	private TextView tvName;
	private TextView tvPlat;
	private TextView tvUv;
	
	public GameDataTop(Context context) {
		super(context);
		initView(context);
	}
	
	public GameDataTop(Context context, AttributeSet attrs) {
		super(context , attrs);
		initView(context);
	}
	
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_game_data_top, this);
		
		tvDesc = (TextView) this.findViewById(R.id.tvDesc);
		tvName = (TextView) this.findViewById(R.id.tvName);
		tvPlat = (TextView) this.findViewById(R.id.tvPlat);
		tvUv = (TextView) this.findViewById(R.id.tvUv);
	}
	
	
	/**
	 * Writes to the tvDesc view; there is no separate time view.
	 */
	public void setTime(String s){
		tvDesc.setText(s);
	}
	
	public void setName(String s){
		tvName.setText(s);
	}
	
	public void setPlat(String s){
		tvPlat.setText(s);
	}
	
	public void setUv(String s){
		tvUv.setText(s);
	}


}
