/*
 * Shows the followed topics row and the articles for those topics in one RecyclerView, as a
 * two-column grid on tablets. The view model feeds three streams: articles go to
 * MyArticlesAdapter, topics go to it for its nested TopicsAdapter, and status drives the progress
 * bar, error message and retry button. The adapters get callback objects built around this
 * fragment. The public methods here open articles, options dialogs or the all-topics screen, or
 * change the topic filter. A change in the set of followed topic ids reloads the articles, and a
 * preselected topic from newInstance is selected once.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resource.Resource
import app.resource.Status
import app.tracking.AnalyticsTracker
import app.ui.util.OptionsDialogPositioner
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.extensions.isTablet
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.smoothScrollToStart
import pinch.nrcnext.model.content.ActiveState
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.model.content.TopicWithFilter
import pinch.nrcnext.ui.all_topics.NRCAllTopicsFragment
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.base.DeviceType
import pinch.nrcnext.ui.frontpage.ReadingListItem
import pinch.nrcnext.ui.frontpage.for_you.ForYouDividerDecoration
import pinch.nrcnext.ui.frontpage.for_you.topic.TopicOptionsDialog
import pinch.nrcnext.ui.frontpage.my_articles.options.MyArticleOptionsDialog
import pinch.nrcnext.ui.frontpage.my_articles.topics.ListItem
import pinch.nrcnext.ui.frontpage.my_articles.topics.TopicsAdapter

/**
 * Articles of the followed topics: the topics row, a header with the topic filter, then the
 * articles (a grid on tablets). Without followed topics it asks to pick some.
 */
class NRCMyArticlesFragment : Fragment(R.layout.fragment_my_articles), ReadingListItem {

    lateinit var analyticsTracker: AnalyticsTracker

    val viewModel: MyArticlesViewModel by createViewModelLazy(
        MyArticlesViewModel::class,
        ViewModelStoreProvider(FragmentProvider(this)),
        InstanceCreator
    )

    lateinit var adapter: MyArticlesAdapter

    /**
     * Null until the first topics list arrives, so that first list only records the ids and
     * doesn't trigger a reload.
     */
    private var followedTopicIds: Set<Long>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isTablet = requireContext().isTablet()
        adapter = MyArticlesAdapter(
            NavigateToArticleRef(this),
            ShowArticleOptionsRef(this),
            DeselectTopicRef(this),
            TopicsAdapter(TopicSelectedRef(this), TopicOptionsRef(this), AllTopicClickRef(this)),
            if (isTablet) DeviceType.TABLET else DeviceType.PHONE
        )
        val spanCount = if (isTablet) 2 else 1
        val manager = GridLayoutManager(requireContext(), spanCount)
        manager.spanSizeLookup = ArticleSpanSizeLookup(spanCount, this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.myArticlesRecyclerView)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(GridScrollListener(manager, this))
        addDecorations(recyclerView)

        view.findViewById<View>(R.id.allTopicsButton).setOnClickListener { onAllTopicItemClicked() }
        view.findViewById<View>(R.id.loadMyArticlesButton).setOnClickListener { viewModel.refreshArticles() }

        // Status is shown again from its current value, because whether the progress bar appears
        // depends on whether articles exist.
        viewModel.getArticles().observe(viewLifecycleOwner) { resource ->
            resource.data?.let { adapter.submitList(it) }
            showStatus(viewModel.getStatus().value)
        }
        viewModel.getTopics().observe(viewLifecycleOwner) { showTopics(it) }
        viewModel.getStatus().observe(viewLifecycleOwner) { showStatus(it) }
    }

    /**
     * A line under the topics row across the full width, and one under each article inset like
     * the article.
     */
    private fun addDecorations(recyclerView: RecyclerView) {
        // Without the divider drawable, no decoration is added at all.
        val divider = ContextCompat.getDrawable(requireContext(), R.drawable.news_article_divider) ?: return
        val smallInset = resources.getDimensionPixelSize(R.dimen.spacing_default)
        val largeInset = resources.getDimensionPixelSize(R.dimen.spacing_large)
        // An empty Rect insets nothing, so the line under the topics row spans the full width.
        recyclerView.addItemDecoration(ForYouDividerDecoration(divider, ConstantRectProvider(Rect())) { position ->
            adapter.getItemViewType(position) == TOPICS_TYPE
        })
        // Only view types in ARTICLE_TYPES get this inset line; the two predicates never match the
        // same row, since TOPICS_TYPE lies outside 1..3.
        recyclerView.addItemDecoration(ForYouDividerDecoration(divider, ArticleItemInsets(smallInset, largeInset, this)) { position ->
            adapter.getItemViewType(position) in ARTICLE_TYPES
        })
    }

    private fun showTopics(resource: Resource<List<ListItem>>) {
        // A resource without data leaves the row, the empty layout and the stored ids as they
        // were.
        val topics = resource.data ?: return
        adapter.submitTopics(topics)
        // The pick-topics layout shows only when the list is empty.
        view?.findViewById<View>(R.id.myArticlesEmptyTopicsLayout)?.setVisible(topics.isEmpty())
        selectPreselectedTopic(topics)
        // A topic followed (all topics) or unfollowed (topic options) since: load its articles.
        val topicIds = topics.filterIsInstance<ListItem.TopicItem>().map { it.topic.topicWithSubscribedState.topic.id }.toSet()
        // Example: stored ids {1, 2} and new ids {1, 2, 3} differ, so the articles are refreshed;
        // the same set in another order is equal and causes no refresh.
        if (followedTopicIds != null && followedTopicIds != topicIds) viewModel.refreshArticles()
        followedTopicIds = topicIds
    }

    /**
     * The topic given to newInstance is selected once, when it shows up among the followed topics.
     */
    private fun selectPreselectedTopic(topics: List<ListItem>) {
        val arguments = arguments ?: return
        // Checked with containsKey, since getLong would give 0 for a missing key.
        if (!arguments.containsKey(EXTRA_PRESELECTED_TOPIC)) return
        val topicId = arguments.getLong(EXTRA_PRESELECTED_TOPIC)
        // If the topic isn't among the followed ones yet, the argument stays, and a later topics
        // list tries again.
        val item = topics.filterIsInstance<ListItem.TopicItem>()
            .firstOrNull { it.topic.topicWithSubscribedState.topic.id == topicId } ?: return
        // Removed before selecting, so later topic lists don't select it again.
        arguments.remove(EXTRA_PRESELECTED_TOPIC)
        // Not sent when the topic's filter is already ACTIVE, so an active filter is left as it
        // is.
        if (item.topic.filterState != ActiveState.ACTIVE) onTopicSelected(item.topic)
    }

    private fun showStatus(status: Status?) {
        val view = view ?: return
        val isEmpty = viewModel.getArticles().value?.data.isNullOrEmpty()
        // The spinner shows only while Idle with no articles, so a reload over a filled list keeps
        // the list in view.
        view.findViewById<ProgressBar>(R.id.myArticlesProgressBar).setVisible(status == Status.Idle && isEmpty)
        val errorMessage = view.findViewById<TextView>(R.id.myArticlesErrorMessage)
        errorMessage.setVisible(status is Status.Error)
        // Error shows both the message and the retry button, which calls refreshArticles.
        view.findViewById<View>(R.id.loadMyArticlesButton).setVisible(status is Status.Error)
        if (status is Status.Error) {
            errorMessage.text = status.throwable.asErrorMessage(requireContext())
        }
    }

    fun onAllTopicItemClicked() {
        // The all-topics fragment is added over the activity content and put on the back stack, so
        // Back removes it and returns here.
        requireActivity().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, NRCAllTopicsFragment())
            .addToBackStack(NRCAllTopicsFragment::class.java.name)
            .commit()
    }

    fun deselectTopic() {
        viewModel.clearTopicFilter()
    }

    fun navigateToArticle(item: MyArticleItem) {
        // Items of other MyArticleItem kinds are ignored.
        if (item is MyArticleItem.MyArticleListItem) {
            NRCArticlePagerActivity.startArticle(requireActivity(), ArticleTarget.fromMyArticle(item.article.article))
        }
    }

    fun showArticleOptions(item: MyArticleItem.MyArticleListItem, source: View) {
        // The popup is placed from the source view's position and shown in the child fragment
        // manager.
        MyArticleOptionsDialog.newInstance(
            item.article.article.articleId,
            item.article.isFavorite,
            OptionsDialogPositioner.computeOptionsPosition(source)
        ).show(childFragmentManager, MyArticleOptionsDialog::class.java.name)
    }

    fun onTopicOptionsClicked(topic: TopicWithFilter) {
        TopicOptionsDialog.newInstance(topic).show(childFragmentManager, TopicOptionsDialog::class.java.name)
    }

    fun onTopicSelected(topic: TopicWithFilter) {
        viewModel.selectTopic(topic)
    }

    override fun scrollToStart() {
        view?.findViewById<RecyclerView>(R.id.myArticlesRecyclerView)?.smoothScrollToStart()
    }

    companion object {
        private const val EXTRA_PRESELECTED_TOPIC = "PRESELECTED_TOPIC"
        /**
         * Compared with MyArticlesAdapter.getItemViewType in addDecorations, so these values
         * decide which rows get which divider.
         */
        private const val TOPICS_TYPE = 4
        private val ARTICLE_TYPES = 1..3

        fun newInstance(preselectedTopic: Long?) = NRCMyArticlesFragment().apply {
            // With a null topic no arguments are set, and selectPreselectedTopic returns at once.
            preselectedTopic?.let {
                arguments = Bundle().apply { putLong(EXTRA_PRESELECTED_TOPIC, it) }
            }
        }
    }
}
