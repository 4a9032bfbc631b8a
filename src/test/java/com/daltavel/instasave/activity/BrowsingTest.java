/*
 * Checks browsing from MainActivity as a freshly signed-in user: paging the star list, following
 * and unfollowing, star profiles, search, the explore feed, and tag and user-name lookups. Before
 * each test, openMain signs in a user whose name ends in nanoTime, opens the main screen and taps
 * 关闭 so the tests start on the screen itself. Follow results are checked both on screen and on the
 * server through call with ApiService::getMyFollowingStar. The server count proves the change was
 * stored, not just drawn.
 */
package com.daltavel.instasave.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.daltavel.instasave.Device;
import com.daltavel.instasave.R;
import com.daltavel.instasave.ServerTest;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetStarResponse;
import com.daltavel.instasave.fragment.ExploreFragment;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.tag.TagActivity;
import com.daltavel.instasave.user.UserActivity;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BrowsingTest extends ServerTest {
    private final Device device = new Device();

    @Before
    public void openMain() throws Exception {
        // A new user name per test keeps follows from one test out of another's following count,
        // which the tests expect to start at zero.
        signIn("browser-" + System.nanoTime());
        device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        device.settle(3);
        device.run("tap:关闭");
    }

    private int following() throws Exception {
        // Asks the server for the current user's followed stars with no parameters and counts
        // them.
        return call(ApiService::getMyFollowingStar, new HashMap<>(), GetStarResponse.class).getData().getUsers().size();
    }

    private RecyclerView list(int id) {
        return device.top().findViewById(id);
    }

    @Test
    public void theStarListPagesToTheEnd() throws Exception {
        RecyclerView stars = list(R.id.list);
        // Four stars plus one extra row. Scrolling to the last row loads the next page, reaching
        // six; a third scroll adds nothing, so paging stops at the end.
        assertEquals(4 + 1, stars.getAdapter().getItemCount());
        stars.scrollToPosition(stars.getAdapter().getItemCount() - 1);
        device.run("wait:3");
        assertEquals(6 + 1, stars.getAdapter().getItemCount());
        stars.scrollToPosition(stars.getAdapter().getItemCount() - 1);
        device.run("wait:3");
        assertEquals(6 + 1, stars.getAdapter().getItemCount());
    }

    @Test
    public void followTogglesBothWaysAndStaysOnTheServer() throws Exception {
        // Taps the first view reading 关注. After the server answers, the same button reads 已关注, and
        // tapping it again unfollows.
        device.run("tap:关注");
        device.run("wait:2.5");
        assertEquals(1, following());
        assertNotNull(Device.find(device.top().getWindow().getDecorView(), "已关注"));
        device.run("tap:已关注");
        device.run("wait:2.5");
        assertEquals(0, following());
    }

    @Test
    public void aStarProfileShowsItsPostsAndFollows() throws Exception {
        // Tapping the star's name opens its profile. The profile's follow button is ivFollowing,
        // while its label is tvFollowing.
        device.run("tap:anna.star");
        device.run("wait:2");
        assertEquals(StarProfileActivity.class, device.top().getClass());
        assertTrue(list(R.id.list).getAdapter().getItemCount() >= 3);
        assertEquals("关注", ((TextView) device.top().findViewById(R.id.tvFollowing)).getText().toString());
        device.run("tap:ivFollowing");
        device.run("wait:2");
        assertEquals(1, following());
        assertEquals("取消关注", ((TextView) device.top().findViewById(R.id.tvFollowing)).getText().toString());
    }

    @Test
    public void searchFindsStarsOrShowsItsNoResultView() throws Exception {
        device.run("tap:搜索明星");
        // The first search is started but never waited for.
        device.run("type:tv_keywords=anna");
        device.run("tap:btn_search");
        // A new keyword before the first answer: only its results show.
        device.run("type:tv_keywords=bella");
        device.run("tap:btn_search");
        device.run("wait:3");
        assertNotNull(Device.find(device.top().getWindow().getDecorView(), "bella.star"));
        assertNull(Device.find(device.top().getWindow().getDecorView(), "anna.star"));
        // A keyword that matches no star shows tv_no_result instead of an empty list.
        device.run("type:tv_keywords=zzz");
        device.run("tap:btn_search");
        device.run("wait:2");
        assertEquals(View.VISIBLE, device.top().findViewById(R.id.tv_no_result).getVisibility());
    }

    private RecyclerView exploreList() {
        // The explore list sits in a fragment, so it is looked up through the activity's fragment
        // manager. The method returns null when no ExploreFragment is attached.
        for (Fragment f : ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ExploreFragment) {
                return f.getView().findViewById(R.id.list);
            }
        }
        return null;
    }

    @Test
    public void exploreListsPosts() throws Exception {
        device.run("tap:发现");
        device.run("wait:2");
        assertTrue(exploreList().getAdapter().getItemCount() >= 4);
        // The feed starts at its first page.
        assertNotNull(Device.find(exploreList(), "今天的自拍 #travel"));
        // A VIP, who sees no ads, gets the same posts.
        vip();
        // Relaunches the main screen so the feed is loaded again after becoming VIP.
        device.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        device.settle(3);
        device.run("tap:发现");
        device.run("wait:2");
        assertTrue(exploreList().getAdapter().getItemCount() >= 4);
    }

    @Test
    public void tagsAndUserNamesOpenTheirPostsOrSayWhy() throws Exception {
        // In tag mode, an existing tag opens TagActivity, and an unknown one shows a 标签不存在 dialog
        // closed with 取消.
        device.run("tap:标签");
        device.run("type:search_url=travel");
        device.run("tap:查找");
        device.run("wait:1");
        assertEquals(TagActivity.class, device.top().getClass());
        device.run("back");
        device.run("type:search_url=nope");
        device.run("tap:查找");
        device.run("wait:1");
        assertTrue(device.dialogText().contains("标签不存在"));
        device.run("tap:取消");

        // In user-name mode, a private account and an unknown name each get a dialog closed with
        // 确定. A public account opens UserActivity.
        device.run("tap:用户名");
        device.run("type:search_url=secret.user");
        device.run("tap:查找");
        device.run("wait:1");
        assertTrue(device.dialogText().contains("私密账号"));
        device.run("tap:确定");
        device.run("type:search_url=nobody");
        device.run("tap:查找");
        device.run("wait:1");
        assertTrue(device.dialogText().contains("没有找到"));
        device.run("tap:确定");
        device.run("type:search_url=open.user");
        device.run("tap:查找");
        device.run("wait:1");
        assertEquals(UserActivity.class, device.top().getClass());
        // One row of the adapter is not a post; subtracting it leaves the two posts.
        assertEquals(2, list(R.id.view_recycler).getAdapter().getItemCount() - 1);
    }
}
