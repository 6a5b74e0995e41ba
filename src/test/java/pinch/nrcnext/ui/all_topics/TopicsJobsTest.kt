package pinch.nrcnext.ui.all_topics

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.resource.Status
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.twipemobile.nrcnext.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pinch.nrcnext.model.content.ActiveState
import pinch.nrcnext.ui.BackendJobsTest
import pinch.nrcnext.ui.deeplink.DeepLinkActivity
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.frontpage.for_you.topic.TopicViewModel
import pinch.nrcnext.ui.frontpage.for_you.topic.TopicViewModelFactory
import pinch.nrcnext.ui.frontpage.my_articles.MyArticleItem
import pinch.nrcnext.ui.frontpage.my_articles.MyArticlesViewModel
import pinch.nrcnext.ui.frontpage.my_articles.MyArticlesViewModelFactory
import pinch.nrcnext.ui.frontpage.my_articles.NRCMyArticlesFragment
import pinch.nrcnext.ui.frontpage.my_articles.topics.ListItem
import pinch.nrcnext.ui.await
import pinch.nrcnext.ui.io
import pinch.nrcnext.ui.launch
import pinch.nrcnext.ui.logIn
import pinch.nrcnext.ui.waitFor

/** My articles by followed topic, all topics, a followed topic's options and sheet. */
@RunWith(RobolectricTestRunner::class)
class TopicsJobsTest : BackendJobsTest() {
    /**
     * Lazy, so the factory is first built inside a running test; it is only used to reach its
     * topics repository.
     */
    private val topicsRepo by lazy { TopicsViewModelFactory2().topicsRepo }

    /** Logs in and leaves the user following exactly [names] (unfollowing first resets their switches). */
    private fun followOnly(vararg names: String) {
        logIn()
        io { topicsRepo.fetchAllTopics().blockingGet() }
        // Each of the user's current topics first goes through updateSubscription with true, and
        // only a topic whose name is in names is then passed to subscribeToTopic, so followOnly()
        // with no names subscribes none.
        io { topicsRepo.getMyTopics().blockingFirst() }.forEach { topic ->
            io { topicsRepo.updateSubscription(topic, true).blockingAwait() }
            if (topic.topic.name in names) io { topicsRepo.subscribeToTopic(topic).blockingAwait() }
        }
    }

    private fun myArticles() = MyArticlesViewModelFactory().create(MyArticlesViewModel::class.java)
    /**
     * Keeps only article rows, dropping any other MyArticleItem kind, and treats null data as an
     * empty list.
     */
    private fun List<MyArticleItem>?.ids() = orEmpty().filterIsInstance<MyArticleItem.MyArticleListItem>().map { it.article.article.articleId }
    /**
     * Same for the topic chips row: only TopicItem entries count, and null data gives an empty
     * list.
     */
    private fun List<ListItem>?.chips() = orEmpty().filterIsInstance<ListItem.TopicItem>().map { it.topic }

    @Test
    fun followingATopicInAllTopicsMakesItsArticlesAppearInMyArticles() {
        followOnly()
        val activity = frontPageOnForYou()
        val myArticles = myArticlesFragmentOf(activity)
        // The topics must have loaded before the all-topics item is clicked, or the fragment has
        // nothing settled to act on.
        myArticles.viewModel.getTopics().await { it.status == Status.Success }
        myArticles.onAllTopicItemClicked()
        waitFor { activity.supportFragmentManager.fragments.any { it is NRCAllTopicsFragment && it.isResumed } }
        val allTopics = activity.supportFragmentManager.fragments.filterIsInstance<NRCAllTopicsFragment>().single()
        // The screen's own sync rewrites the follow rows; a tap is made once it is done, as a user's would be.
        ViewModelProvider(allTopics)[TopicsViewModel2::class.java].state.await { it == Status.Success }
        val cards = allTopics.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (cards.adapter as TopicsAdapter).currentList.size == 4 }
        // A RecyclerView binds only rows near the visible area, so the row is scrolled to and then
        // waited for before it is clicked.
        val klimaat = (cards.adapter as TopicsAdapter).currentList.indexOfFirst { it.topic.name == "Klimaat" }
        cards.scrollToPosition(klimaat)
        waitFor { cards.findViewHolderForAdapterPosition(klimaat) != null }

        cards.findViewHolderForAdapterPosition(klimaat)!!.itemView.performClick()
        // The wait ends only once the adapter's list shows the topic as subscribed, so the close
        // click cannot race the tap.
        waitFor { (cards.adapter as TopicsAdapter).currentList.first { it.topic.name == "Klimaat" }.isSubscribed }
        activity.findViewById<View>(R.id.allTopicsCloseButton).performClick()

        val articles = myArticles.viewModel.getArticles().await { it.data.ids().isNotEmpty() }
        // The ids are compared as an exact list, so both the content and the order the view model
        // gives are checked.
        assertEquals(listOf(105L, 104L, 101L), articles.data.ids())
    }

    @Test
    fun selectingATopicChipFiltersToIt() {
        followOnly("Klimaat", "Economie")
        val mine = myArticles()
        mine.getArticles().await { it.data.ids() == listOf(105L, 104L, 102L, 101L) }
        // Two chips, one for each followed topic; the Economie chip is the one selected next.
        val economie = mine.getTopics().await { it.data.chips().size == 2 }.data.chips().single { it.topicWithSubscribedState.topic.name == "Economie" }

        mine.selectTopic(economie)

        // Selecting the chip narrows the four articles to the two of that topic.
        assertEquals(listOf(104L, 102L), mine.getArticles().await { it.data.ids().size == 2 }.data.ids())
        val states = mine.getTopics().value!!.data.chips().associate { it.topicWithSubscribedState.topic.name to it.filterState }
        // Exactly one chip is ACTIVE after the selection; the other stays NOT_ACTIVE.
        assertEquals(mapOf("Klimaat" to ActiveState.NOT_ACTIVE, "Economie" to ActiveState.ACTIVE), states)
    }

    @Test
    fun aTopicLinkOpensForYouOnThatTopic() {
        followOnly("Klimaat", "Economie")
        // The link carries a topic id extra; the test expects the same two articles as selecting
        // the Economie chip gives.
        val link = Intent(RuntimeEnvironment.getApplication(), NRCFrontPageActivity::class.java)
            .putExtra(DeepLinkActivity.EXTRA_FOR_YOU_TOPIC, 2L)
        val activity = launch(NRCFrontPageActivity::class.java, link)

        val fragment = myArticlesFragmentOf(activity)
        assertEquals(listOf(104L, 102L), fragment.viewModel.getArticles().await { it.data.ids().size == 2 }.data.ids())
    }

    @Test
    fun unfollowingFromTheTopicOptionsRemovesIt() {
        followOnly("Klimaat", "Economie")
        val mine = myArticles()
        val klimaat = mine.getTopics().await { it.data.chips().size == 2 }.data.chips().single { it.topicWithSubscribedState.topic.name == "Klimaat" }
        val options = TopicViewModelFactory(klimaat).create(TopicViewModel::class.java)

        // On a topic already followed, the test expects subscribe() to unfollow it.
        options.subscribe()

        options.getState().await { it.status == Status.Success }
        assertEquals(listOf("Economie"), mine.getTopics().await { it.data.chips().size == 1 }.data.chips().map { it.topicWithSubscribedState.topic.name })
        // Checked on the server as well, so the local chips alone cannot pass the test.
        assertEquals(listOf("Economie"), io { topicsRepo.fetchUserTopics().blockingGet() }.map { it.name })
    }

    @Test
    fun switchingATopicsPushNotificationsReachesTheBackend() {
        followOnly("Klimaat")
        val sheet = TopicsViewModelFactory(1L).create(TopicsViewModel::class.java)
        val klimaat = sheet.topics.await { it.data != null }.data!!

        // The assertion below expects push on and web off, matching the two flags passed here.
        sheet.enableTopicNotifications(klimaat, true, false)

        sheet.notificationState.await { it == Status.Success }
        val onServer = io { topicsRepo.fetchUserTopics().blockingGet() }.single()
        // Pairing the two flags checks both in one assertion.
        assertEquals(true to false, onServer.isPushNotificationActive to onServer.isWebNotificationActive)
    }

    @Test
    fun aUserFollowingNothingSeesTheEmptyStateWithTheWayToAllTopics() {
        followOnly()
        val activity = frontPageOnForYou()
        val fragment = myArticlesFragmentOf(activity)
        fragment.viewModel.getTopics().await { it.status == Status.Success }
        // With no followed topics the fragment is expected to show its empty layout once the
        // topics load.
        waitFor { fragment.requireView().findViewById<View>(R.id.myArticlesEmptyTopicsLayout).visibility == View.VISIBLE }

        fragment.requireView().findViewById<View>(R.id.allTopicsButton).performClick()

        waitFor { activity.supportFragmentManager.fragments.any { it is NRCAllTopicsFragment && it.isResumed } }
        assertTrue(activity.findViewById<View>(R.id.allTopicsCloseButton).isShown)
    }

    /**
     * The front page opens on another tab; selecting the favorites item brings up the fragment
     * that holds My articles.
     */
    private fun frontPageOnForYou() = launch(NRCFrontPageActivity::class.java).also {
        it.findViewById<BottomNavigationView>(R.id.frontPageBottomNavigation).selectedItemId = R.id.menu_favorites
    }

    private fun myArticlesFragmentOf(activity: FragmentActivity): NRCMyArticlesFragment {
        // My articles is a child of one of the activity's fragments, so the search goes one level
        // down, and only a fragment whose view exists counts.
        fun find() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<NRCMyArticlesFragment>().firstOrNull { it.view != null }
        waitFor { find() != null }
        return find()!!
    }
}
