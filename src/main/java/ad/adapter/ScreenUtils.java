/*
 * Reads the display size from the window manager in dp or px, and scales values by the display
 * density. The dp helpers and the scaling use the shared app context. The px helpers use the
 * context passed in and return 0 when no window manager is available.
 */
package ad.adapter;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class ScreenUtils {


    /**
     * 获取屏幕宽度,单位:dp
     * @return int
     */
    public static int getScreenWidthDp() {
        WindowManager wm = (WindowManager)AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Pixels divided by density are truncated toward zero, e.g. 1080 px at density 2.75 gives
        // 392.7, stored as 392 dp.
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * 获取屏幕高度,单位:dp
     * @return int
     */
    public static int getScreenHeightDp() {
        WindowManager wm = (WindowManager)AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return (int) (dm.heightPixels / dm.density);
    }



    /**
     * 将数值除以屏幕密度并四舍五入(px 转 dp)
     */
    public static int dpToPx(float dpValue) {
        final float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive results, e.g. 301 at density
        // 2.0 gives 150.5 + 0.5 = 151.
        return (int) (dpValue / scale + 0.5f);
    }

    /**
     * 获取屏幕内容高度,px
     *
     * @return 高度,单位:px
     */
    public static int getScreenHeightPx(@NonNull Context context) {
        int screenHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point outPoint = new Point();
            display.getSize(outPoint);
            // Only the height from the point filled by getSize is kept; the width helper below
            // keeps x instead.
            screenHeight = outPoint.y;
        }
        return screenHeight;
    }

    /**
     * 获取屏幕内容宽度,px
     *
     * @return 宽度,单位:px
     */
    public static int getScreenWidthPx(@NonNull Context context) {
        int screenWidth = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point outPoint = new Point();
            display.getSize(outPoint);
            screenWidth = outPoint.x;
        }
        return screenWidth;
    }
}
