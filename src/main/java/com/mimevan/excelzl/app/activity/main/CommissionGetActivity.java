/*
 * Runs a commission withdrawal screen. onInit loads the commission info and, only if that
 * succeeds, fills the amount label and the saved payout and contact fields, then wires the
 * fill-all and submit buttons. If loading fails, nothing is filled and neither button gets a
 * handler. On submit the form is checked in a fixed order: amount present, amount numeric, not
 * above the balance, not below the minimum, at least one payout entry and at least one contact
 * entry. Only then is a note built and the withdrawal request sent.
 */
package com.mimevan.excelzl.app.activity.main;

import android.widget.EditText;

import data.CommissionInfo;

import com.mimevan.excelzl.R;
import com.mimevan.excelzl.app.Element;
import com.mimevan.excelzl.app.activity.base.PermissionBaseActivity;
import app.api.AuthManager;
import app.api.CommissionManager;
import com.mimevan.excelzl.manager.base.ApiResult;
import callback.ResultCallback;

public class CommissionGetActivity extends PermissionBaseActivity {

    Element et_get_money;
    Element tv_get_money_all;

    Element et_get_zhifubao;
    Element et_get_weixin;

    Element et_conn_qq;
    Element et_conn_weixin;

    Element btn_get_money;
    Element tv_money;

    AuthManager userAuthManager;

    CommissionManager commissionManager;

    public static void open() {
        open(CommissionGetActivity.class);
    }
    @Override
    protected int onLayout() {
        return R.layout.activity_commission_get;
    }

    @Override
    protected void onInit() {

        showNavBar("佣金提现", true);

        userAuthManager = AuthManager.create(maxContext);

        commissionManager = CommissionManager.create(maxContext);

        commissionManager.loadInfo(new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {

                if (result.isSuccess()) {

                    CommissionInfo commissionInfo = result.getData(CommissionInfo.class);

                    tv_money.text(commissionInfo.getMoney() + "元");

                    // The fill-all action copies the same getMoney value that the label shows,
                    // while the upper-limit check below compares against getBalance.
                    tv_get_money_all.click(event -> {
                        et_get_money.text(commissionInfo.getMoney());
                    });

                    // These property keys are the same ones written on submit, so the form comes
                    // back filled with the last values that passed validation.
                    String get_zhifubao = maxContext.prop("commission_get_zhifubao", String.class);
                    String get_weixin = maxContext.prop("commission_get_weixin", String.class);

                    String conn_qq = maxContext.prop("commission_conn_qq", String.class);
                    String conn_weixin = maxContext.prop("commission_conn_weixin", String.class);

                    et_get_zhifubao.text(get_zhifubao);
                    et_get_weixin.text(get_weixin);

                    et_conn_qq.text(conn_qq);
                    et_conn_weixin.text(conn_weixin);

                    et_get_money.toView(EditText.class).setHint("最少提现" + commissionInfo.getMinWithdraw() + "元");

                    btn_get_money.click(event -> {

                        String get_money = et_get_money.text();

                        String get_zhifubao1 = et_get_zhifubao.text();
                        String get_weixin1 = et_get_weixin.text();

                        String conn_qq1 = et_conn_qq.text();
                        String conn_weixin1 = et_conn_weixin.text();

                        // The empty check comes first, so parseDouble below never sees an empty
                        // string.
                        if (maxContext.util().str().isEmpty(get_money)) {
                            maxContext.alert("请输入提现金额");
                            return;
                        }

                        // Any parse failure, such as "abc" or "1,000", lands in the catch and
                        // shows the invalid-amount alert instead of the limit alerts.
                        try {
                            double money = Double.parseDouble(get_money);

                            // Example: with a balance of 50 and a minimum of 10, an input of 60
                            // stops here, 5 stops at the next check, and 20 passes both.
                            if (money > commissionInfo.getBalance()) {
                                maxContext.alert("账户余额不足");
                                return;
                            }

                            if (money < commissionInfo.getMinWithdraw()) {
                                maxContext.alert("提现条件不满足要求");
                                return;
                            }

                        } catch (Exception e) {
                            maxContext.alert("请输入正确的提现金额");
                            return;
                        }

                        // Only one payout channel is required, but both may be filled, and every
                        // non-empty one goes into the note.
                        if (maxContext.util().str().isEmpty(get_zhifubao1) && maxContext.util().str().isEmpty(get_weixin1)) {
                            maxContext.alert("必须要输入一项正确的提现方式");
                            return;
                        }

                        if (maxContext.util().str().isEmpty(conn_qq1) && maxContext.util().str().isEmpty(conn_weixin1)) {
                            maxContext.alert("必须要输入一项正确的联系方式");
                            return;
                        }

                        // Each non-empty field adds one labelled entry ending in a full-width
                        // semicolon. With only QQ filled, the note holds a single "联系QQ" entry.
                        // Each value is saved to its property before the request is sent, so it is
                        // kept even if the withdrawal later fails.
                        String message = "";

                        if (maxContext.util().str().isNotEmpty(get_zhifubao1)) {
                            message += "提现支付宝：" + get_zhifubao1 + "；";

                            maxContext.prop("commission_get_zhifubao", get_zhifubao1);
                        }

                        if (maxContext.util().str().isNotEmpty(get_weixin1)) {
                            message += "提现微信号：" + get_weixin1 + "；";

                            maxContext.prop("commission_get_weixin", get_weixin1);
                        }

                        if (maxContext.util().str().isNotEmpty(conn_qq1)) {
                            message += "联系QQ：" + conn_qq1 + "；";

                            maxContext.prop("commission_conn_qq", conn_qq1);
                        }

                        if (maxContext.util().str().isNotEmpty(conn_weixin1)) {
                            message += "联系微信号：" + conn_weixin1 + "；";

                            maxContext.prop("commission_conn_weixin", conn_weixin1);
                        }

                        String finalMessage = message;

                            // The overlay opened here is closed first thing in the callback, on
                            // both the success path and the failure path.
                            maxContext.openLoading();

                            commissionManager.requestWithdraw(get_money, finalMessage, new ResultCallback() {
                                @Override
                                public void onResult(ApiResult result) {

                                    maxContext.closeLoading();

                                    if (result.isSuccess()) {
                                        // On success the activity is finished from the alert's
                                        // callback. On failure the screen stays open with the
                                        // entered values, so the user can resubmit.
                                        maxContext.alert(result.getMessage(), () -> {
                                           finish();
                                        });
                                    } else {
                                        maxContext.alert(result.getMessage());
                                    }

                                }
                            });

                    });

                }

            }
        });

    }
}
