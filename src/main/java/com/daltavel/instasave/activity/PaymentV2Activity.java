/*
 * Runs a paid-membership purchase screen through the Alipay SDK. Up to three products from
 * AppConfig fill three plan slots, and tapping a slot updates the price and the projected expiry.
 * The order button asks the server for an order, then runs the blocking PayTask on a worker thread
 * and posts its result to mHandler on the main thread. A success status starts a CountDownTimer
 * that polls the server about the order and ends with a validateOrder call, and a confirmed order
 * refreshes the stored user through syncVipUser. The methods share selectItem, products, orderId
 * and tasker, and orderId must be set before polling starts.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetOrderResponse;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.DialogUtils;
import com.daltavel.instasave.utils.LoadingDialog;
import com.daltavel.instasave.utils.MediaItem;
import com.daltavel.instasave.utils.PayResult;
import com.daltavel.instasave.utils.Product;
import com.daltavel.instasave.R;
import com.zh.pocket.ads.banner.BannerAD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PaymentV2Activity extends BaseActivity {

    /**
     * Message.what tag that routes the pay result from the payment worker thread to the matching
     * case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;


    private LinearLayout item1;
    private LinearLayout item2;
    private LinearLayout item3;


    private TextView priceTv;
    private Button orderNowButton;

    private TextView productInfoTV;

    private android.os.CountDownTimer tasker;

    /**
     * Index into products of the chosen plan. It starts at 2, so the third slot counts as selected
     * before any tap, and changeBorder does nothing when asked for the index already held here.
     */
    private int selectItem = 2;

    /**
     * Replaced by AppConfig.products in onCreate; positions 0 to 2 map to item1 to item3 and to
     * the matching price, month and promote views.
     */
    private List<Product> products = new ArrayList<>();

    private TextView tvPrice1, tvPrice2, tvPrice3, tvMonth1, tvMonth2, tvMonth3, tvPromote1, tvPromote2, tvPromote3;

    private ViewGroup bannerContainer;
   private BannerAD bannerAd;

    /**
     * Set when the server creates an order, and read by processPaymentOrder as the key for every
     * status query.
     */
    private String orderId;

    private ProgressBar loading;

    private  int textSizeSelect = 12;
    private  int textSize = 12;

    /**
     * Moves the highlight to the slot at index, then shows that product's price and the expiry
     * date the purchase would give. A call with the current selectItem returns at once, so nothing
     * is redrawn.
     */
    private void changeBorder(int index) {
        if (index == selectItem) return;

        // All three slots go back to black first, so only the newly chosen slot ends up red.
        changeTextViewColor(item1, Color.BLACK, textSize);
        changeTextViewColor(item2, Color.BLACK, textSize);
        changeTextViewColor(item3, Color.BLACK, textSize);


        switch (index) {

            case 0:
                item1.setBackgroundResource(R.drawable.round_bg);
                item2.setBackgroundResource(R.color.white);
                item3.setBackgroundResource(R.color.white);
                changeTextViewColor(item1, Color.RED, textSizeSelect);
                break;
            case 1:
                item1.setBackgroundResource(R.color.white);
                item2.setBackgroundResource(R.drawable.round_bg);
                item3.setBackgroundResource(R.color.white);
                changeTextViewColor(item2, Color.RED, textSizeSelect);
                break;
            case 2:
                item1.setBackgroundResource(R.color.white);
                item2.setBackgroundResource(R.color.white);
                item3.setBackgroundResource(R.drawable.round_bg);
                changeTextViewColor(item3, Color.RED, textSizeSelect);
                break;
        }

        selectItem = index;
        // Requires products to hold an entry at index; selectItem is stored before this read.
        Product product = products.get(index);
        priceTv.setText(product.getPrice());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String expire = InstaSaveAPP.currentUser.getExpired();
        // The base date starts at now and is replaced by the stored expiry only when that is
        // later. Buying therefore extends an active membership from its end, and a lapsed or
        // unparsable one from today.
        Date expDate = new Date();
        try {
            if(!TextUtils.isEmpty(expire)){
                Date date = sdf.parse(expire);
                if(date.after(expDate)){
                    expDate = date;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(expDate);
        // Calendar is lenient by default, so a month past December rolls into the next year. For
        // example, month index 10 plus a 3-month product gives 13, which becomes the second month
        // of the following year.
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + product.getMonth());
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String exp = sdf.format(cal.getTime());
        productInfoTV.setText("购买" + (product.getMonth()) + "个月会员，有效期至" + exp);
    }

    /**
     * Sends the product's id, price and original price to the order endpoint. On success it starts
     * the SDK payment with the returned order string. On a non-OK result it closes the loading
     * dialog and shows a payment-failed dialog on the UI thread.
     */
    private void getOrderInfo(Product product) {
        Map<String, String> params = new HashMap<>();
        params.put("productId", product.getProductId());
        params.put("price", product.getPrice());
        params.put("originalPrice", product.getOrignal());

        ApiService.iap(params, new ApiService.ApiResponseCallback<Result<GetOrderResponse>>(){

            @Override
            public Class getResponseType() {
                return GetOrderResponse.class;
            }

            @Override
            public void success(Result<GetOrderResponse> result) {
                if(result.isOK()){
                    Result<GetOrderResponse> res = result;
                    // orderParam is passed unchanged to the SDK, and orderId is kept for the later
                    // status polling.
                    String orderParam = res.getData().getOrderParam();
                    orderId = res.getData().getOrderId();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {

                            // payV2 blocks until the user finishes or leaves the payment flow,
                            // which is why this runs on its own thread.
                            PayTask alipay = new PayTask(PaymentV2Activity.this);
                            Map<String, String> result = alipay.payV2(orderParam, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // The SDK's result map goes to mHandler, which runs on the main thread
                            // and can touch views and dialogs.
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissLoading();
                            AlertDialog alertDialog = new AlertDialog.Builder(PaymentV2Activity.this)
                                    .setCancelable(true)
                                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create();
                            alertDialog.setTitle(R.string.payment_failed);
                            alertDialog.show();
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary));
                        }
                    });
                }
            }

            @Override
            public void failed(Exception e) {
                e.printStackTrace();
                // A request failure shows an alert but does not dismiss the loading dialog opened
                // by the order button.
                showAlert(PaymentV2Activity.this.getApplicationContext(), getApplicationContext().getResources().getString(R.string.get_order_failed));
            }
        });
    }

    /**
     * Thin entry point used by the order button; all work happens in getOrderInfo.
     */
    private void payment(Product product) {
        getOrderInfo(product);
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so it is bound to that thread's looper and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultInfo = payResult.getResultStatus();
                    String resultStatus = resultInfo;
                    // Only the status string "9000" counts as paid and starts order polling. Any
                    // other status closes the loading dialog and shows the cancelled-payment
                    // message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //订单支付成功,启用VIP功能
                        processPaymentOrder();
                    } else {
                        // 关闭支付dialog
                        LoadingDialog.dismissLoading();

                        DialogUtils.showAlertDialog(PaymentV2Activity.this, "支付失败", "您已经取消支付请求，如需开通，请支付付款。");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Confirms the payment with the server, keyed by orderId. It queries the order on each tick of
     * the timer and makes one validateOrder call when the timer runs out. A confirmed order
     * triggers syncVipUser. Each ending path cancels tasker and sets it to null, so no further
     * ticks or onFinish follow.
     */
    private void processPaymentOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);


        // The total is 6 * 1000 * 10 = 60000 ms and the interval is 10 * 1000 = 10000 ms, so the
        // order is queried roughly every ten seconds for one minute.
        tasker = new CountDownTimer(6 * 1000 * 10, 10 * 1000) {
            @Override
            public void onTick(long millis) {
                ApiService.queryOrder(params, new ApiService.ApiResponseCallback<Result<GetOrderResponse>>() {
                    @Override
                    public Class getResponseType() {
                        return GetOrderResponse.class;
                    }

                    @Override
                    public void success(Result<GetOrderResponse> result) {
                        if(result.isOK()){
                            // Cancelling here stops the remaining ticks and stops onFinish from
                            // running the validation call.
                            tasker.cancel();
                            tasker = null;
                            LoadingDialog.dismissLoading();
                            alert("会员开通成功");
                            syncVipUser();
                        }else if(result.getStatus() == 404){
                            tasker.cancel();
                            tasker = null;
                            LoadingDialog.dismissLoading();
                            alert("订单不存在");
                        }
                    }

                    @Override
                    public void failed(Exception e) {
                        // A failed query shows an alert but does not cancel the timer, so polling
                        // continues on the next tick.
                        alert("查询支付失败");
                    }
                });
            }

            @Override
            public void onFinish() {
                // Last check after the polling window; it uses validateOrder instead of queryOrder
                // and treats OK, 404 and 4052 as final outcomes.
                ApiService.validateOrder(params, new ApiService.ApiResponseCallback<Result<GetOrderResponse>>() {

                    @Override
                    public Class getResponseType() {
                        return GetOrderResponse.class;
                    }

                    @Override
                    public void success(Result<GetOrderResponse> result) {
                        if(result.isOK()){
                            tasker.cancel();
                            tasker = null;
                            syncVipUser();

                            LoadingDialog.dismissLoading();
                            alert("会员开通成功");
                        }else if(result.getStatus() == 404){
                            tasker.cancel();
                            tasker = null;

                            LoadingDialog.dismissLoading();
                            alert("订单不存在");
                        }else if(result.getStatus() == 4052){
                            tasker.cancel();
                            tasker = null;

                            LoadingDialog.dismissLoading();
                            alert("订单未支付");
                        }
                    }

                    @Override
                    public void failed(Exception e) {

                        // When validation cannot reach the server, the loading dialog closes and
                        // showHelp opens the payment-failed dialog with its button to MyActivity.
                        LoadingDialog.dismissLoading();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showHelp();
                            }
                        });

                    }
                });
            }
        }.start();
    }

    /**
     * Posts to the UI thread so it can be called from network callbacks; the dialog gets only a
     * title-like message and no extra text.
     */
    public void alert(final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showAlertDialog(PaymentV2Activity.this, info, null);
            }
        });
    }

    /**
     * Fills one slot per product and then selects the last product. With an empty list nothing
     * changes.
     */
    private void setProductsView() {
        if (products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                setView(i, products.get(i));
            }
            changeBorder(products.size() - 1);
        }
    }

    /**
     * Writes one product into slot 0, 1 or 2, adding the unit suffixes to price and months. Any
     * other index is ignored, and a null promote text shows as empty.
     */
    private void setView(int index, Product product) {
        String price = product.getPrice() + "元";
        String month = product.getMonth() + "个月";
        String promote = product.getPromote();
        if(null == promote){
            promote = "";
        }

        if (index == 0) {
            tvPrice1.setText(price);
            tvMonth1.setText(month);
            tvPromote1.setText(promote);
        } else if (index == 1) {
            tvPrice2.setText(price);
            tvMonth2.setText(month);
           tvPromote2.setText(promote);
        } else if (index == 2) {
            tvPrice3.setText(price);
            tvMonth3.setText(month);
            tvPromote3.setText(promote);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_v2_activity);

        orderNowButton = (Button) findViewById(R.id.order_now);

        item1 = (LinearLayout) findViewById(R.id.mon1);
        item2 = (LinearLayout) findViewById(R.id.mon2);
        item3 = (LinearLayout) findViewById(R.id.mon3);

        tvPrice1 = (TextView) findViewById(R.id.price1);
        tvPrice2 = (TextView) findViewById(R.id.price2);
        tvPrice3 = (TextView) findViewById(R.id.price3);

        tvMonth1 = (TextView) findViewById(R.id.month1);
        tvMonth2 = (TextView) findViewById(R.id.month2);
        tvMonth3 = (TextView) findViewById(R.id.month3);

        tvPromote1 = (TextView) findViewById(R.id.promote1);
        tvPromote2 = (TextView) findViewById(R.id.promote2);
        tvPromote3 = (TextView) findViewById(R.id.promote3);
        // Asks the application to refresh its remote config, which is separate from the products
        // list read below.
        InstaSaveAPP.getInstance().fetchConfig();

        TextView benefitTV = (TextView)findViewById(R.id.benefit);
        benefitTV.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(PaymentV2Activity.this, VipDescActivity.class);
                startActivity(myIntent);
            }
        });

        TextView feedbackTV =  (TextView)findViewById(R.id.feedback);
        feedbackTV.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(PaymentV2Activity.this, FeedbackActivity.class);
                startActivity(myIntent);
            }
        });


        setActionBar(getString(R.string.payme));

        final MediaItem mediaItem = InstaSaveAPP.currentUser;
         long userId = InstaSaveAPP.getInstance().getPreferences().getLong("userid", 0);
         String aaId = InstaSaveAPP.getInstance().getStringPref("aaid", "");
         String oaId = InstaSaveAPP.getInstance().getStringPref("oaid", "");
         String email = InstaSaveAPP.getInstance().getStringPref("email", "");
        TextUtils.isEmpty(mediaItem.getOpenid());

        priceTv = (TextView) findViewById(R.id.priceValue);
        productInfoTV = (TextView) findViewById(R.id.productInfo);

        orderNowButton = (Button) findViewById(R.id.order_now);

        // Needs AppConfig.products to be non-null and non-empty, because later lines read its size
        // and the entry at selectItem.
        products = AppConfig.products;
        if (products == null || products.size() == 0) {
            products = AppConfig.products;
        }

        item1.setClickable(true);
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBorder(0);
            }
        });
        item2.setClickable(true);
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBorder(1);
            }
        });
        item3.setClickable(true);
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBorder(2);
            }
        });

        // selectItem starts at 2, so a later changeBorder(2) returns early. This line gives the
        // third slot its red text ahead of time for that case.
        changeTextViewColor(item3, Color.RED, textSizeSelect);

        setVipInfo();

        setProductsView();
        // Selects the last product. With three products this equals the initial selectItem, so
        // changeBorder skips its work and the assignment keeps the index in step.
        if (products.size() > 0) {
            changeBorder(products.size() - 1);
            selectItem = products.size() - 1;
        }

        // The price is set here directly because changeBorder may have returned early and left
        // priceTv unset.
        Product product = products.get(selectItem);
        priceTv.setText(product.getPrice());
        orderNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectItem is read at click time, so the order uses the slot chosen most
                // recently.
                Product selected = products.get(selectItem);
                String pid = products.get(selectItem).getProductId();
                // This loading dialog stays open across the payment and polling, and one of the
                // ending paths dismisses it.
                LoadingDialog.showLoading(PaymentV2Activity.this, "处理中");
                payment(selected);
            }
        });
    }


    /**
     * Shows the stored expiry as the current membership end, using the same yyyyMMdd input and
     * display formats as changeBorder. Any parse error, including a missing value, is swallowed
     * and leaves productInfoTV unchanged.
     */
    private void setVipInfo() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date expDate;
        try {
            expDate = sdf.parse(InstaSaveAPP.currentUser.getExpired());
            if(null == expDate)
                return;

            Calendar cal = Calendar.getInstance();
            cal.setTime(expDate);
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String exp = sdf.format(cal.getTime());

            productInfoTV.setText("会员有效期至" + exp);
        } catch (Exception e) {
        }
    }

    /**
     * Shorthand for the overload below with no dismiss listener.
     */
    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    /**
     * Builds a platform AlertDialog with a single confirm button; the optional listener runs when
     * it is dismissed.
     */
    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener l) {
        new android.app.AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(l)
                .show();
    }

    private static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Payment-failed dialog with a plain OK button and a second button that opens MyActivity. That
     * second button is given the primary color after show(), because buttons exist only once the
     * dialog is shown.
     */
    private void showHelp() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setNegativeButton(R.string.action_settings, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myIntent = new Intent(PaymentV2Activity.this, MyActivity.class);
                        startActivity(myIntent);
                    }
                })
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();


        alertDialog.setTitle(R.string.payment_failed);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primary));
    }

    private void showWx(View target){

    }

    /**
     * Refetches the user from the server, saves the result into the application and redraws the
     * expiry text. It shows a syncing dialog that closes on success or failure.
     */
    private void syncVipUser(){
        final long startTime = System.currentTimeMillis();
        // startTime above is taken before this dialog appears and is used to keep it visible for
        // at least two seconds.
        LoadingDialog.showLoading( PaymentV2Activity.this, "同步会员信息");
        ApiService.query(null, new ApiService.ApiResponseCallback<Result<GetUserResponse>>() {
            @Override
            public Class getResponseType() {
                return GetUserResponse.class;
            }

            @Override
            public void success(Result<GetUserResponse> result) {
                try {
                    if(result.isOK() && result.getData() != null){
                        InstaSaveAPP.saveUserInfo(result.getData());
                        setVipInfo();
                    }

                    runOnUiThread(() -> {
                        // Holds the dialog open until two seconds have passed since the request
                        // began. For example, a reply after 500 ms sleeps 2000 - 500 = 1500 ms on
                        // the UI thread before dismissing, and a reply after 2500 ms dismisses at
                        // once.
                        long time = (System.currentTimeMillis() - startTime);
                        if(time < 2000){
                            try {
                                TimeUnit.MILLISECONDS.sleep(2000 - time);
                            } catch (InterruptedException e) {
                            }
                        }
                        LoadingDialog.dismissLoading();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Exception e) {
                // The failure path uses the same two-second minimum, so the dialog closes the same
                // way whether or not the fetch worked.
                runOnUiThread(() -> {
                    long time = (System.currentTimeMillis() - startTime);
                    if(time < 2000){
                        try {
                            TimeUnit.MILLISECONDS.sleep(2000 - time);
                        } catch (InterruptedException e1) {
                        }
                    }

                    LoadingDialog.dismissLoading();
                });
            }
        });
    }


    /**
     * Recolors only the direct TextView children of the layout; text views nested inside child
     * layouts keep their color.
     */
    public void changeTextViewColor(LinearLayout l, int color, int textSize) {
        for (int i = 0; i < l.getChildCount(); i++) {
            View view = l.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        }
    }

}
