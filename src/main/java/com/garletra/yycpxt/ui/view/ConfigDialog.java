/*
 * Shows a dialog where the user enters an IP and an app auth token, prefilled from the stored
 * ConfigBean when one exists, and hands the edited bean back through a listener on confirm.
 * onActivityCreatedBase sizes the dialog, binds the views, loads or creates the bean and wires the
 * confirm button. setOnDialogBackListener must be called for a confirmed result to reach anyone.
 */
package com.garletra.yycpxt.ui.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miridex.function.base.BaseDialogFragment;
import com.miridex.function.view.OnDialogBackListener;
import com.garletra.yycpxt.R;
import com.garletra.yycpxt.bean.ConfigBean;

public class ConfigDialog extends BaseDialogFragment {


    private EditText et_ip;
    private EditText et_token;
    private TextView tv_sure;
    private ConfigBean configBean;
    private OnDialogBackListener<ConfigBean> onDialogBackListener;

    @Override
    protected int getContentView() {
        return R.layout.dialog_config;
    }

    @Override
    protected void onActivityCreatedBase(Bundle savedInstanceState) {
        layoutParams(0.65f,0.8f);
        et_ip = getView().findViewById(R.id.et_ip);
        et_token = getView().findViewById(R.id.et_token);
        tv_sure = getView().findViewById(R.id.tv_sure);

        // The null check below covers a missing bean by starting a fresh one, so the click handler
        // always has a non-null bean to fill.
        configBean = ConfigBean.getConfigBean(getContext());

        if (configBean!=null) {
            if (configBean.getIp()!=null){
                et_ip.setText(configBean.getIp());
            }
            if (configBean.getAppAuthToken()!=null){
                et_token.setText(configBean.getAppAuthToken());
            }
        }else {
            configBean = new ConfigBean();
        }

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields must be non-empty; otherwise a toast asks for the data and the bean
                // is left untouched.
                if (TextUtils.isEmpty(et_ip.getText())||TextUtils.isEmpty(et_token.getText())){
                    Toast.makeText(getContext(),"请填写相应数据",Toast.LENGTH_SHORT).show();
                }else {
                    configBean.setIp(et_ip.getText().toString());
                    configBean.setAppAuthToken(et_token.getText().toString());
                    // The token is blanked each time IP and auth token are set, so the bean handed
                    // back never carries the token it held before.
                    configBean.setToken("");

                    // Without a registered listener a valid confirm only changes the bean in
                    // memory.
                    if (onDialogBackListener!=null){
                        onDialogBackListener.onDialogBack(configBean);
                    }
                }

            }
        });
    }


    public void setOnDialogBackListener(OnDialogBackListener<ConfigBean> onDialogBackListener) {
        this.onDialogBackListener = onDialogBackListener;
    }
}
