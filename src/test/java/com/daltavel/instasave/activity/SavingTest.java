/*
 * Checks saving posts and files: extracting a link, saving a whole carousel, the free daily limit,
 * saved and deleted videos, direct downloads by URL through permission and storage failures, the
 * history screen, and the older ImageActivity. Saved files are counted in the app-named folder
 * under the shared Pictures and Movies folders. Most checks compare counts before and after, since
 * files from earlier saves can remain. media asks the server to resolve an Instagram post link,
 * and openPost passes the resulting Media to ImageV2Activity as an extra. "allow" steps answer the
 * permission request a save starts.
 */
package com.daltavel.instasave.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;
import com.daltavel.instasave.Device;
import com.daltavel.instasave.ServerTest;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetURLResponse;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.bean.Media;
import com.daltavel.instasave.history.HistoryActivity;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SavingTest extends ServerTest {
    private final Device device = new Device();

    /** The app's folder under a shared media folder, where it saves and its history looks. */
    private static File dir(String type) {
        // The folder is named after the app_name string.
        return new File(Environment.getExternalStoragePublicDirectory(type), RuntimeEnvironment.getApplication().getString(com.daltavel.instasave.R.string.app_name));
    }

    private static int count(File dir) {
        // list() gives null while the folder does not exist yet, so a count taken before the first
        // save is 0.
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }

    private Media media(String code) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://www.instagram.com/p/" + code + "/");
        return call(ApiService::getURL, params, GetURLResponse.class).getData().getMedia();
    }

    private void openPost(String code) throws Exception {
        // Opens ImageV2Activity with the resolved Media under "media" and "from" set to "media".
        device.launch(new Intent(RuntimeEnvironment.getApplication(), ImageV2Activity.class).putExtra("media", media(code)).putExtra("from", "media"));
        device.settle(2);
    }

    /** Signs a new VIP in and opens the carousel post from its link on the 保存 tab. */
    private void openCarouselByLink(String user) throws Exception {
        // A user name new to the server starts with today's save count at zero, which the carousel
        // test needs to find exactly 1 afterwards.
        signIn(user + System.nanoTime());
        vip();
        device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        device.settle(3);
        device.run("tap:关闭");
        device.run("tap:保存");
        device.run("type:url2=https://www.instagram.com/p/AnnaSet3/");
        device.run("tap:提取");
        device.settle(3);
    }

    @Test
    public void aCarouselLinkIsSavedWholeFromTheMediaTab() throws Exception {
        openCarouselByLink("saver-");
        assertEquals(ImageV2Activity.class, device.top().getClass());
        int before = count(dir(Environment.DIRECTORY_PICTURES)) + count(dir(Environment.DIRECTORY_MOVIES));
        // 保存全部 asks for storage permission, and "allow" grants it.
        device.run("tap:保存全部");
        device.run("allow");
        device.run("wait:2");
        assertTrue(device.dialogText().contains("全部下载完成"));
        assertEquals("100%", ((TextView) device.top().findViewById(com.daltavel.instasave.R.id.process_text)).getText().toString());
        // The carousel yields two new files across Pictures and Movies together.
        assertEquals(before + 2, count(dir(Environment.DIRECTORY_PICTURES)) + count(dir(Environment.DIRECTORY_MOVIES)));
        // 确定 is clicked directly on the latest dialog's view.
        Device.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Saving the whole carousel counts once toward today's total on the server.
        assertEquals(1, call(ApiService::query, new HashMap<>(), GetUserResponse.class).getData().getTodayCount());
    }

    @Test
    public void badLinksShowTheirMessages() throws Exception {
        signIn("links-user");
        device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        device.settle(3);
        device.run("tap:关闭");
        device.run("tap:保存");
        // A non-Instagram link is refused as unsupported. An Instagram link to an unknown post
        // gets the deleted-post message.
        device.run("type:url2=https://example.com/x");
        device.run("tap:提取");
        device.settle(3);
        assertTrue(device.dialogText().contains("不支持该链接"));
        device.run("tap:确定");
        device.run("type:url2=https://www.instagram.com/p/Nope/");
        device.run("tap:提取");
        device.settle(3);
        assertTrue(device.dialogText().contains("帖子不存在或已被删除"));
    }

    @Test
    public void freeUsersPastTheDailyLimitAreOfferedVip() throws Exception {
        signIn("limit-user");
        // Granting the permission first makes the download tap go straight to the limit check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With today's count at 2, the dialog offers a free save for watching a video. At 3, its
        // 开通 button leads to payment.
        InstaSaveAPP.currentUser.setTodayCount(2);
        openPost("AnnaVid2");
        device.run("tap:button_download");
        device.run("wait:1");
        assertTrue(device.dialogText().contains("看视频免费使用"));

        InstaSaveAPP.currentUser.setTodayCount(3);
        device.run("tap:确定");
        device.run("tap:button_download");
        device.run("tap:开通");
        device.settle(2);
        assertEquals(PaymentV2Activity.class, device.top().getClass());
    }

    @Test
    public void aVideoIsSavedAndAnEmptyOneIsDeleted() throws Exception {
        // VIP status lifts the daily limit, so the tap goes straight to saving.
        vip();
        openPost("AnnaVid2");
        device.run("tap:button_download");
        device.run("allow");
        device.run("wait:2");
        assertTrue(device.dialogText().contains("视频下载成功"));

        vip();
        int before = count(dir(Environment.DIRECTORY_MOVIES));
        // The GoneVid9 post saves nothing: the video_deleted message shows and the Movies count is
        // unchanged.
        openPost("GoneVid9");
        device.run("tap:button_download");
        device.run("wait:2");
        assertTrue(device.dialogText().contains(RuntimeEnvironment.getApplication().getString(com.daltavel.instasave.R.string.video_deleted)));
        assertEquals(before, count(dir(Environment.DIRECTORY_MOVIES)));
    }

    @Test
    public void directDownloadKeepsTheContentTypesExtension() throws Exception {
        signIn("direct-user");
        device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        device.settle(3);
        device.run("tap:关闭");
        device.run("tap:下载");
        device.run("type:download_url=" + server.getBase() + "/media/clip.mp4");
        device.run("tap:preview_button");
        // A cancelled permission request answers with no results: it counts as a refusal.
        device.top().onRequestPermissionsResult(shadowOf(device.top()).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertTrue(ShadowToast.showedToast("请赋予权限来保存图片视频"));
        // Closes the dialog that followed the refusal.
        device.run("tap:" + RuntimeEnvironment.getApplication().getString(com.daltavel.instasave.R.string.ok));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage unmounted, saving fails with a toast whose text ends in a space;
        // showedToast compares the exact text.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        device.run("tap:preview_button");
        device.run("wait:1");
        assertTrue(ShadowToast.showedToast("视频保存失败 "));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The photo.jpg link gets the failed_download_images toast at once, without waiting.
        device.run("type:download_url=" + server.getBase() + "/media/photo.jpg");
        device.run("tap:preview_button");
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(com.daltavel.instasave.R.string.failed_download_images)));
        device.run("type:download_url=" + server.getBase() + "/media/clip.mp4");
        device.run("tap:preview_button");
        device.run("wait:2");
        File[] movies = dir(Environment.DIRECTORY_MOVIES).listFiles();
        assertNotNull(movies);
        boolean mp4 = false;
        // Finds whether any file in Movies is a non-empty .mp4.
        for (File f : movies) {
            mp4 |= f.getName().endsWith(".mp4") && f.length() > 0;
        }
        assertTrue(mp4);
        device.run("tap:确定");
        device.run("type:download_url=" + server.getBase() + "/media/pic.jpeg");
        device.run("tap:preview_button");
        device.run("wait:2");
        // A .jpeg link is saved, and the result dialog names a file ending in ".jpeg".
        assertTrue(device.dialogText().contains(".jpeg"));
    }

    @Test
    public void historyListsSavedFilesAndDeletesThemAtOnce() throws Exception {
        openCarouselByLink("history-");
        device.run("tap:保存全部");
        device.run("allow");
        device.run("wait:2");
        // Two backs leave the post screen and the 保存 tab to reach 历史记录.
        device.run("back");
        device.run("back");
        device.run("tap:历史记录");
        device.run("wait:2");
        assertEquals(HistoryActivity.class, device.top().getClass());
        File[] photos = dir(Environment.DIRECTORY_PICTURES).listFiles();
        // Only one picture is in the Pictures folder, the carousel's photo.
        assertEquals(1, photos.length);
        device.run("tap:photo_item_image");
        // Tapping a photo hands it to an outside viewer.
        assertEquals(Intent.ACTION_VIEW, device.external.get(device.external.size() - 1).getAction());
        device.run("tap:history_photo_delete_btn");
        // Deleting takes effect at once, with no confirmation step, and the row disappears.
        assertFalse(photos[0].exists());
        assertNull(Device.find(device.top().getWindow().getDecorView(), "history_photo_delete_btn"));
        device.run("tap:视频");
        device.run("tap:history_video_item_delete_btn");
        // The 视频 tab's delete empties the Movies folder.
        assertEquals(0, count(dir(Environment.DIRECTORY_MOVIES)));
        assertNull(Device.find(device.top().getWindow().getDecorView(), "history_video_item_delete_btn"));
    }

    @Test
    public void theOldPostScreenSavesThroughItsDownloadThread() throws Exception {
        vip();
        // The older screen gets only the "media" extra.
        device.launch(new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("media", media("AnnaVid2")));
        device.settle(2);
        device.run("tap:downloadButton");
        device.run("allow");
        device.run("wait:2");
        assertTrue(device.dialogText().contains("视频下载成功"));
        device.run("tap:" + RuntimeEnvironment.getApplication().getString(com.daltavel.instasave.R.string.confirm_ok));

        int before = count(dir(Environment.DIRECTORY_PICTURES)) + count(dir(Environment.DIRECTORY_MOVIES));
        device.launch(new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("media", media("AnnaSet3")));
        device.settle(2);
        // Permission was granted by the earlier "allow", so no request appears, and the carousel
        // adds two files.
        device.run("tap:downloadButton");
        device.run("wait:2");
        assertEquals(before + 2, count(dir(Environment.DIRECTORY_PICTURES)) + count(dir(Environment.DIRECTORY_MOVIES)));
    }
}
