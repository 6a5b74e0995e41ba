package pinch.nrcnext.ui.article

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.resource.Resource
import app.resource.Status
import app.ui.util.FragmentArgs.fragmentArgument
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.extensions.loadHtmlWithLocalAssets
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.shareArticle
import pinch.nrcnext.model.content.ArticleTarget

/**
 * One article in a web view: the HTML when it comes from a downloaded issue (or text
 * mode), otherwise the online page, sent with the session cookie. Favourite toggle and share sit
 * in the options menu.
 */
class NRCArticleFragment : Fragment(R.layout.fragment_article) {

    private var target: ArticleTarget by fragmentArgument()

    private val viewModel: ArticleViewModel2 by viewModels { ArticleViewModelFactory2(target) }

    private var favoriteStatus = FavoriteStatus.HIDE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView = view.findViewById<WebView>(R.id.articleWebView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                this@NRCArticleFragment.view?.findViewById<ProgressBar>(R.id.webProgressBar)?.setVisible(false)
            }
        }
        view.findViewById<View>(R.id.retryButton).setOnClickListener { viewModel.retry() }

        viewModel.getState().observe(viewLifecycleOwner) { showState(it) }
        viewModel.getFavoriteStatus().observe(viewLifecycleOwner) {
            favoriteStatus = it
            requireActivity().invalidateOptionsMenu()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the page in view is resumed, so this records what the user actually opens.
        target.articleId?.let { viewModel.addHistoryItem(it) }
    }

    private fun showState(resource: Resource<ArticleSealedBase>) {
        val view = view ?: return
        val status = resource.status
        view.findViewById<ProgressBar>(R.id.webProgressBar).setVisible(status != Status.Success && status !is Status.Error)
        view.findViewById<View>(R.id.errorLayout).setVisible(status is Status.Error)
        when (status) {
            Status.Success -> resource.data?.let { show(view.findViewById(R.id.articleWebView), it) }
            is Status.Error -> view.findViewById<TextView>(R.id.errorMessage).text =
                if (status.throwable === NRCOnlineOnlyException) getString(R.string.article_online_only)
                else status.throwable.asErrorMessage(requireContext())
            else -> Unit
        }
    }

    private fun show(webView: WebView, item: ArticleSealedBase) {
        when (item) {
            is NRCIssueArticleItem -> webView.loadHtmlWithLocalAssets(item.pageHtml)
            is NRCOnlineNewsItem -> loadOnline(webView, item.article.fullUrl)
            is NRCOnlineMyArticleItem -> loadOnline(webView, item.article.url ?: target.url)
            is NRCOnlineHistoryItem -> loadOnline(webView, item.article.url)
            is NRCOnlineFavoriteItem -> loadOnline(webView, item.article.url ?: target.url)
            is NRCUrlItem -> loadOnline(webView, item.url)
        }
    }

    /**
     * Online pages get the session cookie as a request header, the way the API client sends it.
     */
    private fun loadOnline(webView: WebView, url: String) {
        val cookie = viewModel.getUserSession()?.session?.loginCookie
        if (cookie != null) webView.loadUrl(url, mapOf("Cookie" to cookie))
        else webView.loadUrl(url)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_article, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.article_favorite)?.apply {
            isVisible = favoriteStatus != FavoriteStatus.HIDE
            isChecked = favoriteStatus == FavoriteStatus.ON
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.article_favorite -> {
            viewModel.toggleFavorite(favoriteStatus != FavoriteStatus.ON)
            true
        }
        R.id.article_share -> {
            val (title, url) = viewModel.shareArticle(target.articleId ?: 0L)
            url?.let { requireContext().shareArticle(title, it) }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    companion object {
        fun newInstance(target: ArticleTarget) = NRCArticleFragment().also {
            it.target = target
        }
    }
}
