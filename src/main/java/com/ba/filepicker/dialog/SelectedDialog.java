/*
 * A full-screen popup that lists files and lets the user toggle each file's checked state. The
 * constructor inflates the view and wires its listeners in init, then sets up the window in
 * setPopupWindow. setList copies the caller's files into the one list the adapter holds, so later
 * changes to the caller's list are not shown. Each tap flips a file's flag and posts events on the
 * default EventBus. Cancel or a tap on the dimmed area closes it, and the OK action comes from the
 * caller.
 */
package com.ba.filepicker.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ba.filepicker.R;
import com.ba.filepicker.adapter.FileListAdapter;
import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.model.FileScanFragEvent;
import com.ba.filepicker.model.FileSelectChangeEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectedDialog extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {

    View mPopView;
    Context context;
    FileListAdapter adapter;
    View rootLayout,dialogLayout;
    RecyclerView recyclerView;
    TextView titleTV;
    ImageView cancelBtn;
    ImageView okBtn;
    /**
     * Given to the adapter once in init, and setList refills it in place so the adapter keeps the
     * same object.
     */
    List<EssFile> list=new ArrayList<>();

    public SelectedDialog(Context context) {
        this.context = context;
        // init must run first, since setPopupWindow sets mPopView as the content view.
        init();
        setPopupWindow();
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String  title){
        titleTV.setText(title);
    }

    /**
     * 设置文件列表
     * @param list
     */
    public void setList(List<EssFile> list){
        // A null list makes addAll throw after the clear, leaving the dialog empty, and the error
        // is only printed.
        try {
            this.list.clear();
            this.list.addAll(list);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置选择完成按钮 点击回调
     * @param listener
     */
    public void  setOkListener(View.OnClickListener listener){
        // Replaces any earlier listener, and the dialog does not dismiss itself on OK.
        okBtn.setOnClickListener(listener);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EssFile essFile= (EssFile) adapter.getData().get(position);
        // The event carries the new state and is posted before the flag flips: a checked file
        // posts false, an unchecked one posts true.
        if(essFile.isChecked()){
            EventBus.getDefault().post(new FileScanFragEvent(essFile,false));
        }else{
            EventBus.getDefault().post(new FileScanFragEvent(essFile,true));
        }
        essFile.setChecked(!essFile.isChecked());
        // The payload asks for a partial rebind of that row only.
        adapter.notifyItemChanged(position,"");
        // Posted after the flip, so subscribers read the updated checked state.
        EventBus.getDefault().post(new FileSelectChangeEvent(essFile));
    }

    private void init() {
        // Inflated without a parent because the popup window supplies its own container.
        mPopView = LayoutInflater.from(context).inflate(R.layout.ba_fp_dialog_selected, null);
        rootLayout=mPopView.findViewById(R.id.rootLayout);
        dialogLayout=mPopView.findViewById(R.id.dialogLayout);
        recyclerView=mPopView.findViewById(R.id.recyclerView);
        titleTV=mPopView.findViewById(R.id.title);
        cancelBtn=mPopView.findViewById(R.id.cancelBtn);
        okBtn=mPopView.findViewById(R.id.okBtn);

        adapter=new FileListAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter.setOnItemClickListener(this);

        //取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //点击外部
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //点击dialog内容
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 0x33000000 is black at about 20% alpha, which dims what lies behind the dialog.
        ColorDrawable dw = new ColorDrawable(0x33000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
    }
}
