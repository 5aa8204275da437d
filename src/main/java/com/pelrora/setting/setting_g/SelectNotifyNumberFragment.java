/*
 * Lets the user keep up to three notification phone numbers and mark which of them may receive SOS
 * alarms, with each change sent to the server before the screen changes. Each user action (add,
 * edit, delete, tapping a row) first builds proposed copies of the number and alarm lists in the
 * Temp fields and hands them to the host activity's presenter with a RequestCommandTag; the rows
 * shown are not changed yet. When updateViewState is later called with that tag, the matching
 * Refresh method applies the same change to the row data and the committed lists and redraws the
 * adapter. Both phases share the position and number fields, so the Refresh step works on whatever
 * the most recent action recorded.
 */
package com.pelrora.setting.setting_g;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.bean.ItemBean;
import com.pelrora.setting.tag.RequestCommandTag;
import com.pelrora.swipe.utils.CommonAdapter;
import com.pelrora.swipe.utils.ViewHolder;
import com.pelrora.swipe.view.SwipeMenuLayout;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/*
 *Call by phone other SOS Call; Can add phone number;
 */
public class SelectNotifyNumberFragment extends Fragment{
    /**
     * Host activity; its presenter supplies the stored lists and sends every change request.
     */
    private  SettingByServerActivity activity;

    private LinearLayout llMainContent;
    private ListView listView;
    private CommonAdapter adapter;
    private TextView tv_empty_phone;
    private Dialog mDialog;


    /**
     * Proposed number list sent with add, edit and delete requests; addItem, deleteItem and
     * updataItem rebuild it from phoneNumbers before changing it, so an earlier unconfirmed change
     * is not carried forward.
     */
    private List<String> phoneNumbersTemp = new ArrayList<>();
    /**
     * Proposed alarm list sent with toggle, edit and delete requests; choiceItem, deleteItem and
     * updataItem rebuild it from allowSosAlarm before changing it.
     */
    private List<String> allowSosAlarmTemp = new ArrayList<>();
    /**
     * Lists loaded from the presenter; after loading they are changed only by the Refresh methods
     * that updateViewState calls.
     */
    private List<String> phoneNumbers;
    private List<String> allowSosAlarm;
    /**
     * Rows shown by the list view, one per usable number; each bean's selected flag mirrors
     * whether its number is in allowSosAlarm.
     */
    private List<ItemBean> data = new ArrayList<>();
    /**
     * Set by each row listener before an action starts, so updateViewState can find the same row
     * when the result is handled.
     */
    private int position;//item 对应的位置
    /**
     * Last number confirmed in the dialog; updateViewState reads it again for add and edit.
     */
    private String number;
    /**
     * Passed to showOperateDialog to choose which request the OK button sends.
     */
    public static final int ADD_ACTION = 1;
    public static final int EDIT_ACTION = 2;

    public static SelectNotifyNumberFragment newInstance() {
        SelectNotifyNumberFragment fragment = new SelectNotifyNumberFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a SettingByServerActivity host is accepted. Any other context leaves activity null,
        // and the fragment throws at once instead of failing later at the first presenter call.
        if (context instanceof SettingByServerActivity) {
            activity = (SettingByServerActivity) context;
        }
        if (activity == null)
            throw new RuntimeException("Context is null");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_notify_number, container, false);
        initView(view);
        return view;
    }

    /**
     * Sets up the title bar, loads the two stored lists from the presenter, builds one row per
     * usable number and wires the row actions.
     */
    private void initView(View view) {

        RelativeLayout rlBack = view.findViewById(com.weldalia.tcpp.R.id.title);
        rlBack.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        TextView title_name = (TextView) view.findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("notification_phone_number"));
        TextView swipe_edit = view.findViewById(R.id.swipe_edit);
        swipe_edit.setText(LanguageUtil.getInstance().getString("public_edit"));
        TextView swipe_delete = view.findViewById(R.id.swipe_delete);
        swipe_delete.setText(LanguageUtil.getInstance().getString("public_delete"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_left.setOnClickListener(v -> {
            getFragmentManager().popBackStack();
        });
        ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data == null){
                    return;
                }
                // At most three numbers: with three rows already present the add dialog is not
                // opened, and a toast explains the limit.
                if (data.size() >= 3){
                    Toast.makeText(getActivity(), LanguageUtil.getInstance().getString("support_phone_numbers"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adding starts from an empty field; the pos argument 0 is not used for
                // ADD_ACTION.
                showOperateDialog(LanguageUtil.getInstance().getString("add_number"),"",0,ADD_ACTION);
            }
        }
        );

        listView = (ListView) view.findViewById(R.id.lvSelectNotifyNumber);
        tv_empty_phone = (TextView) view.findViewById(R.id.tv_empty_phone);
        llMainContent = (LinearLayout)view.findViewById(R.id.llMainContent);
        tv_empty_phone.setText(LanguageUtil.getInstance().getString("add_number"));
        phoneNumbers = activity.getPresenter().getSosPhoneNumbers();
        allowSosAlarm = activity.getPresenter().getAllowSosAlarmNumbers();
        // With no stored numbers only the empty hint is shown; addItemRefresh switches the views
        // once a number is added.
        if (phoneNumbers == null || phoneNumbers.size() == 0){
            tv_empty_phone.setVisibility(View.VISIBLE);
            llMainContent.setVisibility(View.GONE);
        }else {
            tv_empty_phone.setVisibility(View.GONE);
            llMainContent.setVisibility(View.VISIBLE);
            for (String number:phoneNumbers
                    ) {
                // Blank entries and the literal text null are skipped, so data can be shorter than
                // phoneNumbers.
                if (!TextUtils.isEmpty(number) && !number.equals("null")){
                    // A row starts selected only when its number is also in the alarm list; a null
                    // alarm list leaves every row unselected.
                    boolean isSelect = (allowSosAlarm == null)? false:allowSosAlarm.contains(number)?true:false;
                    ItemBean bean = new ItemBean(isSelect,number);
                    data.add(bean);
                }
            }
        }

        // Each listener below first saves its row position into the fragment field, because
        // updateViewState later uses that field rather than the position captured here.
        adapter = new CommonAdapter<ItemBean>(getContext(),data,R.layout.item_layout) {
            @Override
            public void convert(ViewHolder holder, final ItemBean itemBean, final int position, View parent) {
                holder.setText(R.id.tv_nickname, itemBean.getNumber());
                holder.setVisiblePlaceHolder(R.id.iv_selected, itemBean.isSelected());
                ((SwipeMenuLayout) holder.getConvertView()).setIos(true).setLeftSwipe(true);//支持 IOS 模式并且关闭右滑
                holder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectNotifyNumberFragment.this.position = position;
                        // Tapping a row asks the server to toggle this number's SOS alarm. Only
                        // the proposed alarm list is sent, and the checkmark itself changes later
                        // in choiceItemRefresh.
                        choiceItem(position);
                        activity.getPresenter().uploadDateToServer(RequestCommandTag.CMD_ALARM_SOS_PHONE_NUMBER,allowSosAlarmTemp);

                    }
                });
                holder.setOnClickListener(R.id.swipe_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectNotifyNumberFragment.this.position = position;
                        // Opens the shared dialog prefilled with the row's current number; the
                        // swipe menu is then closed so the row does not stay open.
                        showOperateDialog(LanguageUtil.getInstance().getString("public_edit"),itemBean.getNumber(), position, EDIT_ACTION);
                        ((SwipeMenuLayout) holder.getConvertView()).quickClose();
                    }
                });
                holder.setOnClickListener(R.id.swipe_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectNotifyNumberFragment.this.position = position;
                        ((SwipeMenuLayout) holder.getConvertView()).quickClose();
                        // Deletion sends both proposed lists because the number is dropped from
                        // each of them.
                        deleteItem(position);
                        activity.getPresenter().uploadDateToServer(RequestCommandTag.CMD_DELETE_PHONE_NUMBERS,allowSosAlarmTemp,phoneNumbersTemp);
                    }
                });
                holder.setOnLongClickListener(R.id.ll_content, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        SelectNotifyNumberFragment.this.position = position;

                        // Returning true consumes the long press so no row click follows; the
                        // handler only records the position.
                        return true;
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Reuses one dialog for add and edit. It is created on first use, and the title, text and both
     * button listeners are set again on every call, so the OK handler captures the current pos and
     * action.
     */
    private void showOperateDialog(String title,String ediText,final int pos,final int action) {

        if (mDialog == null) {
            mDialog = DialogUtils.creatEditDialog(getActivity(), title, ediText);
        }
        TextView tv_title = mDialog.findViewById(R.id.dialog_title);
        tv_title.setText(title);
        final EditText inputEditText = (EditText) mDialog.findViewById(R.id.et_input);
        inputEditText.setHint(LanguageUtil.getInstance().getString("input_phone_number"));
        inputEditText.setText(ediText);
        // Puts the cursor after any prefilled number.
        inputEditText.setSelection(ediText.length());
        inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button btnOk = (Button) mDialog.findViewById(R.id.btnok);
        Button btnCancel = (Button) mDialog.findViewById(R.id.btncancel);
        btnOk.setOnClickListener(v -> {
            // The trimmed input is kept in the field because updateViewState reads it when the
            // request result is handled.
            number = inputEditText.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                Toast.makeText(getActivity(), LanguageUtil.getInstance().getString("number_length_limit"), Toast.LENGTH_SHORT).show();
            } else {
                // Duplicates are checked against the committed list. When editing, confirming the
                // unchanged number also lands here, since that number is still in phoneNumbers.
                if (phoneNumbers != null && phoneNumbers.contains(number)) {
                    Toast.makeText(getActivity(), LanguageUtil.getInstance().getString("phone_number_existsd"), Toast.LENGTH_SHORT).show();
                } else {
                    if (action == ADD_ACTION) {
                        addItem(number);
                        activity.getPresenter().uploadDateToServer(RequestCommandTag.CMD_ADD_PHONE_NUMBERS,phoneNumbersTemp);

                    } else if (action == EDIT_ACTION) {
                        updataItem(pos,number);
                        activity.getPresenter().uploadDateToServer(RequestCommandTag.CMD_EDIT_PHONE_NUMBERS,allowSosAlarmTemp,phoneNumbersTemp);
                    }
                    // The dialog closes only once a request is sent; empty or duplicate input
                    // keeps it open for correction.
                    mDialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(v -> {
            mDialog.dismiss();
        });
        mDialog.show();
    }


    /**
     * Builds the proposed alarm list as a copy of allowSosAlarm with this row's number toggled,
     * and leaves the row unchanged. Example: allowSosAlarm is [A]; tapping unselected row B gives
     * allowSosAlarmTemp [A, B], while tapping selected row A gives [].
     */
    private void choiceItem(int position){
        if (position < 0 || data == null){
            return;
        }

        String number = "";
        boolean b = false;
        // A position past the end leaves number empty, so the copy is sent unchanged.
        if (position < data.size()){
            number = data.get(position).getNumber();
            b = data.get(position).isSelected();
        }

            if (allowSosAlarm == null){
                allowSosAlarm = new ArrayList<>();
            }
            allowSosAlarmTemp.clear();
            allowSosAlarmTemp.addAll(allowSosAlarm);

            if (!number.equals("")) {
                if (b){
                    // Removes only the first match, so a number listed twice stays in the list
                    // once.
                    for (int i = 0;i < allowSosAlarmTemp.size();i ++){
                        if (allowSosAlarmTemp.get(i).equals(number)){
                            allowSosAlarmTemp.remove(i);
                            break;
                        }
                    }
                }else {
                    allowSosAlarmTemp.add(number);
                }

            }
    }

    /**
     * Applies the confirmed toggle: it flips the row's selected flag and adds or removes the
     * number in allowSosAlarm, exactly as choiceItem did on the copy, then redraws.
     */
    private void choiceItemRefresh(int position){
        if (position < 0 || data == null){
            return;
        }

        String number = "";
        boolean b = false;
        if (position < data.size()){
            number = data.get(position).getNumber();
            b = data.get(position).isSelected();
            data.get(position).setSelected(!b);
        }

        if (allowSosAlarm == null){
            allowSosAlarm = new ArrayList<>();
        }

        if (!number.equals("")) {
            if (b){
                for (int i = 0;i < allowSosAlarm.size();i ++){
                    if (allowSosAlarm.get(i).equals(number)){
                        allowSosAlarm.remove(i);
                        break;
                    }
                }
            }else {
                allowSosAlarm.add(number);
            }
        }

        adapter.setDatas(data);
    }

    /**
     * The proposed list is the committed numbers with the new number appended when absent; data is
     * not touched until addItemRefresh.
     */
    private void addItem(String number){
        if (number == null || number.equals("")){
            return;
        }
        if (phoneNumbers == null){
            phoneNumbers = new ArrayList<>();
        }

        phoneNumbersTemp.clear();
        phoneNumbersTemp.addAll(phoneNumbers);

        if (!phoneNumbersTemp.contains(number)){
            phoneNumbersTemp.add(number);
        }
    }

    /**
     * Appends an unselected row, adds the number to phoneNumbers if it is absent and redraws.
     * After the append the list holds at least one row, so the content is shown and the empty hint
     * hidden.
     */
    private void addItemRefresh(String number){
        if (number == null || number.equals("")){
            return;
        }
        if (data == null){
            data = new ArrayList<>();
        }
        ItemBean bean = new ItemBean(false,number);
        data.add(bean);
        if (data.size() == 0){
            llMainContent.setVisibility(View.GONE);
            tv_empty_phone.setVisibility(View.VISIBLE);
        }else {
            llMainContent.setVisibility(View.VISIBLE);
            tv_empty_phone.setVisibility(View.GONE);
        }
        if (phoneNumbers == null){
            phoneNumbers = new ArrayList<>();
        }
        if (!phoneNumbers.contains(number)){
            phoneNumbers.add(number);
        }
        adapter.setDatas(data);
    }

    /**
     * Copies both committed lists and drops the row's number from each copy; List.remove(Object)
     * removes only its first occurrence.
     */
    private void deleteItem(int position){
        if (position < 0 || data == null){
            return;
        }
        phoneNumbersTemp.clear();
        phoneNumbersTemp.addAll(phoneNumbers);
        allowSosAlarmTemp.clear();
        if (allowSosAlarm != null) allowSosAlarmTemp.addAll(allowSosAlarm);


        String number = "";
        if (position < data.size()){
            number = data.get(position).getNumber();
        }

        if (phoneNumbersTemp != null && phoneNumbersTemp.contains(number)){
            phoneNumbersTemp.remove(number);
        }
        if (allowSosAlarmTemp != null && allowSosAlarmTemp.contains(number)){
            allowSosAlarmTemp.remove(number);
        }
    }

    /**
     * Removes the row at position and its number from both committed lists, then shows the empty
     * hint if no row is left.
     */
    private void deleteItemRefresh(int position){
        if (position < 0 || data == null){
            return;
        }

        String number = "";
        if (position < data.size()){
            number = data.get(position).getNumber();
            data.remove(position);
        }

        if (phoneNumbers != null && phoneNumbers.contains(number)){
            phoneNumbers.remove(number);
        }
        if (allowSosAlarm != null && allowSosAlarm.contains(number)){
            allowSosAlarm.remove(number);
        }
        if (data.size() == 0){
            llMainContent.setVisibility(View.GONE);
            tv_empty_phone.setVisibility(View.VISIBLE);
        }else {
            llMainContent.setVisibility(View.VISIBLE);
            tv_empty_phone.setVisibility(View.GONE);
        }
        adapter.setDatas(data);
    }

    /**
     * Replaces the first occurrence of the row's old number with newNumber in copies of both
     * lists, so a number marked for alarms keeps its mark under the new value. Example: numbers
     * [A, B] and alarms [B]; editing B to C proposes [A, C] and [C].
     */
    private void updataItem(int position,String newNumber){
        if (position < 0 || data == null){
            return;
        }

        if (newNumber == null || newNumber.equals("")){
            return;
        }


        phoneNumbersTemp.clear();
        phoneNumbersTemp.addAll(phoneNumbers);
        allowSosAlarmTemp.clear();
        if (allowSosAlarm != null) allowSosAlarmTemp.addAll(allowSosAlarm);

        String number = "";
        if (position < data.size()){
            number = data.get(position).getNumber();
        }

        if (phoneNumbersTemp != null && phoneNumbersTemp.contains(number)){
            for (int i = 0;i < phoneNumbersTemp.size();i ++){
                if (phoneNumbersTemp.get(i).equals(number)){
                    phoneNumbersTemp.set(i,newNumber);
                    break;
                }
            }
        }

        if (allowSosAlarmTemp != null && allowSosAlarmTemp.contains(number)){
            for (int i = 0;i < allowSosAlarmTemp.size();i ++){
                if (allowSosAlarmTemp.get(i).equals(number)){
                    allowSosAlarmTemp.set(i,newNumber);
                    break;
                }
            }
        }
    }

    /**
     * Writes newNumber into the row bean and makes the same first-match replacement in both
     * committed lists before redrawing.
     */
    private void updataItemRefresh(int position,String newNumber){
        if (position < 0 || data == null){
            return;
        }

        if (newNumber == null || newNumber.equals("")){
            return;
        }

        String number = "";
        if (position < data.size()){
            number = data.get(position).getNumber();
            data.get(position).setNumber(newNumber);
        }

        if (phoneNumbers != null && phoneNumbers.contains(number)){
            for (int i = 0;i < phoneNumbers.size();i ++){
                if (phoneNumbers.get(i).equals(number)){
                    phoneNumbers.set(i,newNumber);
                    break;
                }
            }
        }

        if (allowSosAlarm != null && allowSosAlarm.contains(number)){
            for (int i = 0;i < allowSosAlarm.size();i ++){
                if (allowSosAlarm.get(i).equals(number)){
                    allowSosAlarm.set(i,newNumber);
                    break;
                }
            }
        }
        adapter.setDatas(data);
    }

    /*根据请求结果刷新UI*/
    public void updateViewState(RequestCommandTag tag){
        // Each tag runs the Refresh step that matches the request sent earlier, using the position
        // and number saved by the latest action.
        if (tag == RequestCommandTag.CMD_ADD_PHONE_NUMBERS) {
            //添加数据
            addItemRefresh(number);

        } else if (tag == RequestCommandTag.CMD_EDIT_PHONE_NUMBERS) {
            //修改数据
            updataItemRefresh(position, number);

        } else if (tag == RequestCommandTag.CMD_DELETE_PHONE_NUMBERS) {
            //删除数据
            deleteItemRefresh(position);
        }else if (tag == RequestCommandTag.CMD_ALARM_SOS_PHONE_NUMBER){
            //更新数据状态是否选中
            choiceItemRefresh(position);
        }

    }
}
