package com.daltavel.instasave;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.viewpager.widget.ViewPager;
import com.daltavel.instasave.activity.SplashActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's part, for the start and the tests: it launches the activities the app starts (and
 * drops the finished ones), lets time pass, taps and types as a user would, answers the permission
 * dialog and delivers WeChat's answer, and reads the screen.
 */
public class Device {
    /**
     * Packages under com.daltavel.instasave that start: steps search, in this order; the first
     * that has the simple name wins.
     */
    private static final String[] PACKAGES = {"activity", "main", "help", "history", "tag", "user", "wxapi"};
    /**
     * The head is the foreground activity; every other one was paused and stopped when it was
     * covered.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private CharSequence lastToast;
    /** The simple names of the activities launched, in order. */
    public final List<String> launched = new ArrayList<>();
    /** The intents for other apps (a viewer, an installer, WeChat ...), in order. */
    public final List<Intent> external = new ArrayList<>();

    /**
     * SplashActivity goes through its full start, then two 100 ms rounds pass and launch what it
     * starts.
     */
    public void startApp() throws Exception {
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        settle(1);
    }

    public boolean isClosed() {
        return stack.isEmpty();
    }

    public Activity top() {
        return stack.peek().get();
    }

    /**
     * One step: tap:what, type:id=text, back, wait:seconds, start:SimpleName, allow or
     * wechat:code. Unknown steps are printed and still get the rounds at the end.
     */
    public void run(String step) throws Exception {
        // Everything after the first ':' is the argument, so it may hold ':' itself; a step
        // without ':' gets "".
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            tap(arg);
        } else if (step.startsWith("type:")) {
            // Splits on the first '=' only, so the text may contain '='; a step without '=' throws
            // ArrayIndexOutOfBoundsException. "{server}" becomes the instasave.server property, or
            // "" when unset.
            String[] idText = arg.split("=", 2);
            View field = find(top().getWindow().getDecorView(), idText[0]);
            if (field instanceof EditText) {
                field.requestFocus();
                ((EditText) field).setText(idText[1].replace("{server}", System.getProperty("instasave.server", "")));
            } else {
                System.out.println("找不到输入框: " + idText[0]);
            }
        } else if (step.equals("back")) {
            // Back goes to the dialog over the foreground screen first, then to the activity.
            Dialog dialog = topDialog();
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top().onBackPressed();
            }
        } else if (step.startsWith("wait:")) {
            // The argument is in seconds: "1.5" gives 15, thus 16 rounds, about 1.6 s. Returning
            // here skips the extra rounds other steps get.
            settle((int) (Double.parseDouble(arg) * 10));
            return;
        } else if (step.startsWith("start:")) {
            launch(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), classOf(arg))));
        } else if (step.equals("allow")) {
            allow();
        } else if (step.startsWith("wechat:")) {
            // WeChat's answer to the login request, as WeChat sends it: the response's bundle and
            // the message fields the OpenSDK checks.
            SendAuth.Resp resp = new SendAuth.Resp();
            // errCode 0 reports success; the code is the step's argument.
            resp.code = arg;
            resp.errCode = 0;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
            extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
            extras.putString("_mmessage_content", content);
            extras.putInt("_mmessage_sdkVersion", 0x27000D00);
            extras.putString("_mmessage_appPackage", "com.tencent.mm");
            // The OpenSDK computes the checksum from the content, version and package put in the
            // bundle above, so those three must match it.
            extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
            launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.daltavel.instasave.wxapi.WXEntryActivity")
                    .putExtras(extras));
        } else {
            System.out.println("不认识的步骤: " + step);
        }
        // Every step except wait: ends with four 100 ms rounds.
        settle(3);
    }

    /** Lets background work and main-looper time pass, launching what the app starts. */
    public void settle(int tenths) throws Exception {
        // Runs tenths + 1 rounds. Each round sleeps 100 ms for background threads and moves the
        // main looper 100 ms on. It stops early once no activity is left.
        for (int i = 0; i <= tenths; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!stack.isEmpty()) {
                frame(top().getWindow().getDecorView());
            }
            Intent next;
            // Activities the app started during the round are launched now, in order.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                launch(next);
            }
            // Read before removal, since the top after removal is not the one that finished.
            boolean topFinished = !stack.isEmpty() && top().isFinishing();
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    // Only the top is resumed, so only it needs pause and stop before destroy; the
                    // others were stopped when they were covered.
                    boolean isTop = c == stack.peek();
                    stack.remove(c);
                    (isTop ? c.pause().stop() : c).destroy();
                }
            }
            if (topFinished && !stack.isEmpty()) {
                // The activity uncovered by the finished top is restarted and resumed.
                stack.peek().restart().resume();
            }
            if (stack.isEmpty()) {
                System.out.println("== 应用已关闭");
                return;
            }
        }
    }

    public void launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        // The permission dialog is not launched as an activity; an allow step answers it.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            System.out.println("→ 系统权限对话框（allow 同意）");
            return;
        }
        // A null component or another package counts as another app, and the intent is only
        // recorded in external.
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("→ 打开外部: " + intent);
            external.add(intent);
            return;
        }
        // The covered activity is paused and stopped before the new one is set up, so only the
        // head is ever resumed.
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        launched.add(component.getShortClassName().substring(component.getShortClassName().lastIndexOf('.') + 1));
        stack.push(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup());
    }

    private static Class<?> classOf(String simpleName) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                return Class.forName("com.daltavel.instasave." + p + "." + simpleName);
            } catch (ClassNotFoundException ignored) {
                // next package
            }
        }
        throw new ClassNotFoundException(simpleName);
    }

    private void allow() {
        // Answers only the foreground activity's last request and grants every permission it asked
        // for.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null) {
            System.out.println("没有权限请求");
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public void tap(String what) {
        Dialog dialog = topDialog();
        View view = null;
        if (dialog != null) {
            // A dialog over the foreground screen is searched before the screen itself.
            view = find(dialog.getWindow().getDecorView(), what);
        }
        if (view == null) {
            view = find(top().getWindow().getDecorView(), what);
        }
        if (view != null) {
            // A finger on the view's middle: the topmost clickable view under it takes the tap.
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The view's center in window coordinates; the topmost clickable, enabled view at that
            // point takes the click.
            View hit = hit(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
            // When nothing clickable is at the center, the click goes to the nearest clickable
            // ancestor, or to the root when there is none.
            while (hit == null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            (hit != null ? hit : view).performClick();
            return;
        }
        // If no view matches, the options menu is tried by item title or by item id name.
        for (MenuItem item : menuItems()) {
            if (what.equals(String.valueOf(item.getTitle())) || what.equals(name(item.getItemId()))) {
                top().onOptionsItemSelected(item);
                return;
            }
        }
        System.out.println("找不到: " + what);
    }

    /** The options menu as the device shows it (the activity builds it). */
    public List<MenuItem> menuItems() {
        List<MenuItem> items = new ArrayList<>();
        // A fresh menu on every call, so the activity's menu callbacks run each time. A false
        // onCreateOptionsMenu gives an empty list, and hidden items are left out.
        Menu menu = new MenuBuilder(top());
        if (!top().onCreateOptionsMenu(menu)) {
            return items;
        }
        top().onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
            }
        }
        return items;
    }

    private static View hit(View view, int x, int y) {
        // Hidden subtrees take no taps.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried last to first, since later children draw over earlier ones; pager
            // pages off screen are skipped.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) view).getChildAt(i);
                View found = offPage(view, child) ? null : hit(child, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Right and bottom edges are exclusive: a view at x 0 with width 100 covers x 0 to 99.
        boolean inside = x >= at[0] && x < at[0] + view.getWidth() && y >= at[1] && y < at[1] + view.getHeight();
        // Only a clickable, enabled view is a target; otherwise the point falls through to views
        // below it.
        return inside && view.isClickable() && view.isEnabled() ? view : null;
    }

    /** The shown view whose text or id name is the given one. */
    public static View find(View view, String what) {
        // Depth-first in child order: the first shown view matching by id name or by full text
        // wins.
        if (!view.isShown()) {
            return null;
        }
        if (what.equals(name(view.getId()))
                || (view instanceof TextView && what.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (offPage(view, ((ViewGroup) view).getChildAt(i))) {
                    continue;
                }
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What drawing a frame does for scrolling views: they move on to where their scroll is. */
    private static void frame(View view) {
        // Called for every view in the tree, since any of them may be mid-scroll; without it no
        // scroll moves between steps.
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A page of a pager that is not the one on screen. */
    private static boolean offPage(View parent, View child) {
        // A pager lays its pages side by side, and the page on screen starts at the pager's scroll
        // X.
        return parent instanceof ViewPager && child.getLeft() != parent.getScrollX();
    }

    private static String name(int id) {
        try {
            // Views without an id and ids that are not resource entries both give "-".
            return id == View.NO_ID ? "-" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "-";
        }
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        // Lines read as "idname: text"; empty texts and hidden views are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(name(view.getId()) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (offPage(view, ((ViewGroup) view).getChildAt(i))) {
                    continue;
                }
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The dialog showing over the foreground screen, if any. */
    private Dialog topDialog() {
        // Only the latest dialog is checked, so an older one under it is never found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        // Unwraps ContextWrapper layers until the owning activity, if any, is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A dialog of an activity that is not in front is ignored; a dialog with no activity
        // behind it counts as showing.
        return !(context instanceof Activity) || stack.isEmpty() || context == top() ? dialog : null;
    }

    /** The texts of the dialog on screen, or "" when none is. */
    public String dialogText() {
        Dialog dialog = topDialog();
        List<String> lines = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), lines);
        }
        return String.join("\n", lines);
    }

    public void print(String step) {
        System.out.println("== " + step);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed once, not again on later steps while it is still the latest.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("提示: " + toast);
        }
        lastToast = toast;
        if (stack.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        // The deque's head is the top, so reading from the back lists the screens from the first
        // to the foreground.
        stack.descendingIterator().forEachRemaining(c -> names.add(c.get().getClass().getSimpleName()));
        System.out.println("界面: " + top().getClass().getSimpleName() + "  (" + String.join(" > ", names) + ")");
        List<String> lines = new ArrayList<>();
        texts(top().getWindow().getDecorView(), lines);
        lines.forEach(l -> System.out.println("  " + l));
        List<String> menu = new ArrayList<>();
        menuItems().forEach(i -> menu.add(String.valueOf(i.getTitle())));
        if (!menu.isEmpty()) {
            System.out.println("菜单: " + String.join(" | ", menu));
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            List<String> dialogLines = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogLines);
            System.out.println("对话框:");
            dialogLines.forEach(l -> System.out.println("  " + l));
        }
    }
}
