/*
 * Compound row showing a name label and a value label, inflated from apn_custom_item. When built
 * from XML, the name and value come from its ApnItemView styleable attributes and are shown at
 * once. Later they can be changed through setText or setValues, and the stored copies are what the
 * getters return.
 */
package com.pelrora.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.utils.LanguageUtil;

public class ApnItemView extends LinearLayout{
    private static final String NAMESPACE="http://schemas.android.com/apk/res/com.telvilix.camera";


    private TextView tv_name;
    private TextView tv_values;
    private String name;
    private String values;
    private ImageView iv;

    public ApnItemView(Context context) {
        super(context);
        initView();
    }
    public ApnItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    public ApnItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedAttrs=context.obtainStyledAttributes(attrs, R.styleable.ApnItemView);
        // Index 0 of the styleable is the name and index 1 is the value; either one is null if it
        // is not set in XML.
        name=typedAttrs.getString(0);
        values=typedAttrs.getString(1);
        initView();
        // Must come after initView, because the text views are only found during inflation.
        setText(name, values);
        typedAttrs.recycle();//对应于初始化typedattrs，回收资源
    }

    private void initView() {
        View.inflate(getContext(), R.layout.apn_custom_item, this);
        tv_name=(TextView) findViewById(R.id.apn_tv_name);
        tv_values=(TextView) findViewById(R.id.apn_tv_values);
        // A placeholder from LanguageUtil for the key "sunday". In the XML constructor, setText
        // replaces it right away, even when the value is null.
        tv_values.setText(LanguageUtil.getInstance().getString("sunday"));
    }

    /** 设置tv值和文本值 **/
    public void setText(String name, String values){
        tv_name.setText(name);
        tv_values.setText(values);
        this.name=name;
        this.values=values;
    }

    /** 设置tv值 **/
    public void setValues(String values){
        this.values=values;
        tv_values.setText(values);
    }
    public String getValues(){
        return values;
    }
    /**
     * Returns "" when no name was set, while getValues can return null.
     */
    public String getName() {
        if (name==null) {
            return "";
        }
        return this.name;
    }
}
