/*
 * Robolectric tests that drive the matrix community screens against the test server held by
 * ServerRule. They click real views, then check both the intents the screens start and what the
 * server wrote into its JSON store. Setup stores the app config before each test, and signIn saves
 * a member locally for the tests that need one. Asynchronous results are awaited by handing
 * ServerRule.waitFor a condition, and the main looper is drained with idle where posted work must
 * run first. marked and mic read the store, outside finds a view by id while skipping one subtree,
 * and tab locates a pager fragment once its adapter exists.
 */
package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Rows.row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.photo_browse.ImageBrowseActivity;
import com.ixnevex.matrixnum.ui.CommunityFragment;
import com.ixnevex.matrixnum.ui.QaListFragment;
import com.ixnevex.matrixnum.ui.activity.EditInputActivity;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.web.MatrixH5Activity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MatrixCommunityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
    }

    /**
     * Builds the user from JSON and saves it as the signed-in member; for example, signIn(7)
     * stores member_id 7, nickname 读者7 and token "t".
     */
    private void signIn(int member) {
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\": " + member + ", \"member_nickname\": \"读者" + member + "\", \"token\": \"t\"}", TMUser.class));
    }

    /**
     * First waits until the pager has an adapter, then drains the looper so its fragments are
     * attached, and returns the first fragment of the requested type. If there is none, get()
     * throws NoSuchElementException.
     */
    private <T extends Fragment> T tab(FragmentActivity page, Class<T> type) {
        ServerRule.waitFor(() -> ((ViewPager) page.findViewById(R.id.person_viewPager)).getAdapter() != null);
        idle();
        return type.cast(page.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void communityRowsLikeShowImagesCommentAndOpen() {
        signIn(7);
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class,
                new Intent(app, PersonalMatrixActivity.class).putExtra("matrix_id", 102)).setup().get();
        CommunityFragment community = tab(page, CommunityFragment.class);
        RecyclerView list = community.getView().findViewById(R.id.recycler_view);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Before the like, the post in row 0 shows one like.
        View post = row(list, 0);
        assertEquals("1赞", ((TextView) post.findViewById(R.id.like_num)).getText().toString());

        // The row is looked up again after each action instead of reusing post, because the like
        // rebinds the list. The label must reach 2赞, and the store must record member 7 liking
        // post 701.
        post.findViewById(R.id.image_like).performClick();
        ServerRule.waitFor(() -> "2赞".equals(((TextView) row(list, 0).findViewById(R.id.like_num)).getText().toString()));
        assertTrue(marked("mic_likes", 7, 701));

        row(list, 0).findViewById(R.id.image_cover).performClick();
        // getNextStartedActivity removes each intent it returns, so every click below is checked
        // against its own intent.
        assertEquals(ImageBrowseActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        row(list, 0).findViewById(R.id.tv_comment).performClick();
        Intent comment = shadowOf(page).getNextStartedActivity();
        assertEquals(EditInputActivity.class.getName(), comment.getComponent().getClassName());
        // The comment screen receives the whole post as the parcelable "data", and its id must be
        // 701.
        assertEquals(701, ((MicInfos) comment.getParcelableExtra("data")).id);

        row(list, 0).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MicroDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The details screen takes the post id as a long extra, so it is read with getLongExtra.
        assertEquals(701L, open.getLongExtra("mic_id", 0));

        row(list, 0).findViewById(R.id.image_share).performClick();
        // Share opens a dialog rather than starting an activity.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMicroPostShowsCountsCommentsAndIsLikedAndReported() {
        signIn(7);
        FragmentActivity detail = Robolectric.buildActivity(MicroDetailsActivity.class,
                new Intent(app, MicroDetailsActivity.class).putExtra("mic_id", 701L)).setup().get();
        RecyclerView comments = detail.findViewById(R.id.comm_recycler);
        // The detail screen must show both comments of post 701 and its text.
        ServerRule.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 2);
        ServerRule.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().contains("湖滨步行街今晚有灯光秀"));
        // the view is counted
        ServerRule.waitFor(() -> mic(701).get("scan_num").getAsInt() == 11);

        detail.findViewById(R.id.like).performClick();
        ServerRule.waitFor(() -> marked("mic_likes", 7, 701));

        // report a comment with a reason: stored, and the comment leaves the list
        row(comments, 0).findViewById(R.id.iv_close).performClick();
        // The close icon opens a popup of reasons; its second child is clicked, which must be
        // stored as 虚假信息 for comment 801 and drop the list from two rows to one.
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) reasons.getContentView()).getChildAt(1).performClick();
        ServerRule.waitFor(() -> comments.getAdapter().getItemCount() == 1);
        JsonObject report = server.server.store().object("matrix").getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("801", report.get("comment_id").getAsString());
        assertEquals("虚假信息", report.get("reason").getAsString());

        // Comment rows reuse the id tv_comment, so the screen's own comment button is found by
        // searching the decor view while skipping the list.
        outside(detail.getWindow().getDecorView(), R.id.tv_comment, comments).performClick();
        assertEquals(EditInputActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMicroPostsSecondPictureOpensLargeAtTwoOfThree() {
        FragmentActivity detail = Robolectric.buildActivity(MicroDetailsActivity.class,
                new Intent(app, MicroDetailsActivity.class).putExtra("mic_id", 703L)).setup().get();
        RecyclerView grid = detail.findViewById(R.id.recycler_cover3);
        ServerRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        // The second of the three pictures (index 1) is tapped. The browse activity is then built
        // from the started intent, so its pager must hold 3 pages and open at item 1.
        row(grid, 1).findViewById(R.id.image_cover).performClick();
        Activity browse = Robolectric.buildActivity(ImageBrowseActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewPager pages = browse.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void aCommentIsRefusedEmptyAndOtherwiseSentAndReturned() {
        signIn(7);
        MicInfos post = new MicInfos();
        post.id = 702;
        Activity input = Robolectric.buildActivity(EditInputActivity.class,
                new Intent(app, EditInputActivity.class).putExtra("data", post).putExtra("position", 1)).setup().get();
        // With the input still empty, sending only shows the toast.
        input.findViewById(R.id.send_comment_ib).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) input.findViewById(R.id.et_send)).setText("讲得真好");
        input.findViewById(R.id.send_comment_ib).performClick();
        // The input screen finishes with result code 10102. Its result intent carries the post
        // under "datas", and the new text must be that post's last comment.
        ServerRule.waitFor(() -> shadowOf(input).getResultCode() == 10102);
        MicInfos back = shadowOf(input).getResultIntent().getParcelableExtra("datas");
        assertEquals("讲得真好", back.commentsList.get(back.commentsList.size() - 1).content);
        boolean stored = false;
        // The OR runs over every stored comment, so any entry for post 702 with this text passes.
        for (JsonElement c : server.server.store().object("matrix").getAsJsonArray("mic_comments")) {
            stored |= c.getAsJsonObject().get("mic_id").getAsInt() == 702 && c.getAsJsonObject().get("content").getAsString().equals("讲得真好");
        }
        assertTrue(stored);
    }

    @Test
    public void theQuestionsTabIsPagedLikedAnsweredAndOpened() {
        signIn(7);
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class,
                new Intent(app, PersonalMatrixActivity.class).putExtra("matrix_id", 101)).setup().get();
        QaListFragment questions = tab(page, QaListFragment.class);
        RecyclerView list = questions.getView().findViewById(R.id.water_recycler);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Liking the first question stores member 7 with question 601 in qa_likes.
        row(list, 0).findViewById(R.id.text_collection).performClick();
        ServerRule.waitFor(() -> marked("qa_likes", 7, 601));

        row(list, 0).findViewById(R.id.frame_answer).performClick();
        Intent answer = shadowOf(page).getNextStartedActivity();
        assertEquals(ReplyQuestionActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(601, answer.getIntExtra("qa_id", 0));

        row(list, 0).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MatrixH5Activity.class.getName(), open.getComponent().getClassName());
        // The H5 URL ends with the question's id as its article query.
        assertTrue(open.getStringExtra("LOAD_URL").endsWith("article.html?id=601"));

        // with its view made again (paged away and back), a refresh still reloads the list
        page.getSupportFragmentManager().beginTransaction().detach(questions).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(questions).commitNow();
        // Moving the first question to matrix 102 leaves one question for 101. After the
        // EventRefresh, the reload must shrink the list to that one row.
        server.server.store().object("matrix").getAsJsonArray("questions").iterator().next().getAsJsonObject().addProperty("matrix_id", 102);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.ixnevex.matrixnum.event.EventRefresh());
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aLoggedOutReaderOfTheQuestionsIsSentToLogIn() {
        PersonalMatrixActivity page = Robolectric.buildActivity(PersonalMatrixActivity.class,
                new Intent(app, PersonalMatrixActivity.class).putExtra("matrix_id", 101)).setup().get();
        // No one is signed in here, so opening the questions tab must start the login action built
        // from the package name.
        tab(page, QaListFragment.class);
        idle();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(app.getPackageName() + ".usercenter.login", login.getAction());
    }

    @Test
    public void theH5PageLoadsWithItsTitleAndShares() {
        Intent intent = new Intent(app, MatrixH5Activity.class).putExtra("TITLE", "西湖区发布今年民生实事")
                .putExtra("LOAD_URL", "/files/matrix/article.html?id=501").putExtra("info_id", 501);
        FragmentActivity h5 = Robolectric.buildActivity(MatrixH5Activity.class, intent).setup().get();
        idle();
        com.ixnevex.matrixnum.ui.web.MatrixH5Fragment page = (com.ixnevex.matrixnum.ui.web.MatrixH5Fragment)
                h5.getSupportFragmentManager().getFragments().get(0);
        // The relative LOAD_URL is loaded with the test server's base URL in front of it.
        assertEquals(server.server.baseUrl() + "/files/matrix/article.html?id=501", shadowOf(page.getWebView()).getLastLoadedUrl());
        h5.findViewById(R.id.share).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Returns the stored post with the given id, or null when none matches.
     */
    private JsonObject mic(int id) {
        for (JsonElement e : server.server.store().object("matrix").getAsJsonArray("mics")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * True once the named store list holds an entry for both this member and this id. A list that
     * does not exist yet counts as not marked.
     */
    private boolean marked(String list, int member, int id) {
        // the store is read while the server may be writing it; a clash reads as "not yet"
        try {
            JsonObject m = server.server.store().object("matrix");
            if (!m.has(list)) return false;
            for (JsonElement e : m.getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("member_id").getAsInt() == member && e.getAsJsonObject().get("id").getAsInt() == id) return true;
            }
            return false;
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        }
    }

    /** The view with the id that is not inside the list (whose rows use the same id). */
    private static View outside(View root, int id, View list) {
        // The list's subtree is skipped entirely. The root is checked before its children, and
        // children in index order, so the first match in that depth-first order wins; null means
        // no match outside the list.
        if (root == list) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = outside(((ViewGroup) root).getChildAt(i), id, list);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Runs every task already queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
