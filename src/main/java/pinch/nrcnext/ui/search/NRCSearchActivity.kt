/*
 * The search screen renders what SearchViewModel publishes. Every edit of the search field runs
 * search. The observers in observeViewModel fill the category row, the content list, the
 * suggestion, the filter icon and the messages. One RecyclerView swaps between two adapters: the
 * overview adapter while no category is selected and the paged result adapter while one is. Item
 * taps re-run a search, select a category or open an article. A tap on an item's more icon goes to
 * the view model, which answers with an event that opens OptionsDialog.
 */
package pinch.nrcnext.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resource.Resource
import app.resource.Status
import app.ui.util.OptionsDialogPositioner
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.extensions.enterPush
import pinch.nrcnext.extensions.exitPush
import pinch.nrcnext.extensions.hideKeyboard
import pinch.nrcnext.extensions.observeEvent
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.news.options.OptionsDialog
import pinch.nrcnext.ui.search.category.CategoryAdapter
import pinch.nrcnext.ui.search.category.SpacingItemDecoration
import pinch.nrcnext.ui.search.filter.NRCSearchFilterFragment
import pinch.nrcnext.ui.search.result.DashedDividerDecoration
import pinch.nrcnext.ui.search.result.SearchAdapter
import pinch.nrcnext.ui.search.result.SearchCategory
import pinch.nrcnext.ui.search.result.SearchItem
import pinch.nrcnext.ui.search.result.SearchResultAdapter
import pinch.nrcnext.ui.search.result.SearchResultItem
import pinch.nrcnext.ui.search.result.SearchSuggestion

/**
 * The search screen: a search field, the result categories, and either the overview of all
 * categories (with headers) or the paged results of the selected category. The filter sheet
 * shares this activity's SearchViewModel.
 */
class NRCSearchActivity : AppCompatActivity(R.layout.activity_search) {

    /**
     * Created lazily on first use, which happens when onCreate's listeners and observers are set
     * up.
     */
    private val viewModel: SearchViewModel by viewModels { SearchViewModelFactory() }

    /**
     * These getters look the view up on every access and work only after super.onCreate has set
     * the layout given to the constructor.
     */
    private val searchField: EditText get() = findViewById(R.id.searchField)
    private val contentRecyclerView: RecyclerView get() = findViewById(R.id.contentRecyclerView)

    /**
     * Adapters live as long as the activity, so each keeps its list while the other one is
     * attached; both content adapters share the same click handlers.
     */
    private val categoryAdapter = CategoryAdapter { viewModel.selectCategory(it) }
    private val overviewAdapter = SearchAdapter(::onItemClicked, ::onMoreClicked)
    private val resultAdapter = SearchResultAdapter(::onItemClicked, ::onMoreClicked)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<View>(R.id.backIcon).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.filterIcon).setOnClickListener {
            NRCSearchFilterFragment().show(supportFragmentManager, NRCSearchFilterFragment::class.java.name)
        }
        findViewById<View>(R.id.searchButton).setOnClickListener { submitSearch() }
        // Searches on every text change, including the change made by searchFor; null text becomes
        // an empty query.
        searchField.doAfterTextChanged { viewModel.search(it?.toString().orEmpty()) }
        // Returns true, consuming the action, only for the keyboard's search key; other editor
        // actions fall through to default handling.
        searchField.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) submitSearch() }
        }
        // The suggestion's own displayed text becomes the new query, as with a tapped
        // SearchSuggestion item.
        findViewById<TextView>(R.id.suggestionTextView).setOnClickListener { view ->
            searchFor((view as TextView).text.toString())
        }

        findViewById<RecyclerView>(R.id.categoriesRecyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpacingItemDecoration(context))
            adapter = categoryAdapter
        }
        contentRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DashedDividerDecoration(context))
            // Starts on the overview; showCategory swaps the adapter when a category is selected.
            adapter = overviewAdapter
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getSearchItems().observe(this) { showOverview(it) }
        viewModel.getCategoryItems().observe(this) { resource ->
            val categories = resource.data.orEmpty().filter { it.pageable }
            categoryAdapter.submitList(categories)
            findViewById<View>(R.id.categoriesRecyclerView).setVisible(categories.isNotEmpty())
        }
        viewModel.getCategory().observe(this) { showCategory(it) }
        viewModel.getPagedItems().observe(this) { pagedList ->
            resultAdapter.submitList(pagedList)
            // The empty message shows only while a category is selected and its paged list has no
            // items; showCategory hides it again on return to the overview.
            findViewById<View>(R.id.emptyMessageTextView).setVisible(
                viewModel.getCategory().value is Some && pagedList.isEmpty()
            )
        }
        viewModel.getTitleLiveData().observe(this) { suggestion ->
            findViewById<TextView>(R.id.suggestionTextView).apply {
                text = suggestion
                // A null or blank suggestion hides the view instead of showing empty text.
                setVisible(!suggestion.isNullOrBlank())
            }
        }
        viewModel.hasActiveFilters().observe(this) { active ->
            findViewById<ImageView>(R.id.filterIcon).isActivated = active
        }
        viewModel.getOptionsEventLiveData().observeEvent(this) { arguments ->
            OptionsDialog.newInstance(arguments).show(supportFragmentManager, OptionsDialog::class.java.name)
        }
    }

    private fun showOverview(resource: Resource<out List<SearchItem>>) {
        val status = resource.status
        val items = resource.data
        overviewAdapter.submitList(items)
        // The empty text needs a finished search. Success with null or empty data shows it. While
        // loading, or after an error, it stays hidden and the error message shows instead.
        findViewById<View>(R.id.emptyListTextView).setVisible(status == Status.Success && items.isNullOrEmpty())
        findViewById<TextView>(R.id.errorMessageTextView).apply {
            // Non-error statuses set the text to null and hide the view.
            text = (status as? Status.Error)?.throwable?.asErrorMessage(context)
            setVisible(status is Status.Error)
        }
    }

    /**
     * A selected category shows its paged results; no selection shows the overview.
     */
    private fun showCategory(category: Optional<SearchCategory>) {
        val selected = category is Some
        // Only the adapter changes; neither list is resubmitted, so the overview reappears as it
        // was.
        contentRecyclerView.adapter = if (selected) resultAdapter else overviewAdapter
        if (!selected) findViewById<View>(R.id.emptyMessageTextView).setVisible(false)
    }

    private fun onItemClicked(item: SearchItem) {
        // A SearchItem of any other type does nothing here.
        when (item) {
            is SearchSuggestion -> searchFor(item.title)
            is SearchCategory -> viewModel.selectCategory(item)
            is SearchResultItem -> NRCArticlePagerActivity.startArticle(this, ArticleTarget.fromUrl(item.url, item.id))
        }
    }

    private fun onMoreClicked(item: SearchItem, icon: View) {
        // The icon's on-screen position is computed now and travels with the request; the dialog
        // opens later from the options event in observeViewModel.
        viewModel.showItemOptions(item, OptionsDialogPositioner.computeOptionsPosition(icon))
    }

    /**
     * Setting the text runs the search through the field's text listener.
     */
    private fun searchFor(term: String) {
        searchField.setText(term)
        // Puts the cursor after the inserted term.
        searchField.setSelection(term.length)
        hideKeyboard(searchField)
    }

    private fun submitSearch() {
        // Runs the query again even though the text listener may already have searched for the
        // same text.
        viewModel.search(searchField.text.toString())
        hideKeyboard(searchField)
    }

    /**
     * The exit helper runs after super.finish(), so every finish path, the back icon included,
     * ends with it; it pairs with enterPush in start.
     */
    override fun finish() {
        super.finish()
        exitPush()
    }

    companion object {
        /**
         * enterPush is called on the calling activity right after it starts this screen.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, NRCSearchActivity::class.java))
            activity.enterPush()
        }
    }
}
