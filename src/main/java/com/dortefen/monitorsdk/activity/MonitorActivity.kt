/*
 * Lists captured network requests and lets the user switch between all, plain HTTP and HTTPS
 * records, filter by URL text, swipe a row to delete it, or delete everything. Each load or filter
 * asks MonitorViewModel for a LiveData list and hands it to swap, so the previous source stops
 * being observed, then submits every emission to MonitorAdapter. The flag LiveData records which
 * mode is active. Observing it invalidates the options menu, so onPrepareOptionsMenu enables or
 * disables the filter items to match, and filter uses it to choose which query to run.
 */
package com.dortefen.monitorsdk.activity

import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.dortefen.monitorsdk.R
import com.dortefen.monitorsdk.adapters.MonitorAdapter
import com.dortefen.monitorsdk.viewmodels.MonitorViewModel
import kotlinx.android.synthetic.main.activity_monitor.*

/**
 * 网络请求列表页
 */
class MonitorActivity : BaseActivity() {
    private lateinit var viewModel: MonitorViewModel
    private var adapter: MonitorAdapter? = null
    // 0: all, 1: http, 2: https, 3: no data
    private var flag = MutableLiveData<Int>()
    // The list source currently feeding the adapter.
    private var current: LiveData<*>? = null

    // Detaches this activity from the previous source before the new one is observed, so an older
    // query can no longer overwrite the list with its results.
    private fun swap(data: LiveData<*>) {
        current?.removeObservers(this@MonitorActivity)
        current = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor)
        setSupportActionBar(toolbar)
        displayHomeButton()
        viewModel = ViewModelProviders.of(this@MonitorActivity).get(
            MonitorViewModel::class.java)
        initAdapter()
        initView()
        initListener()
        loadAll()
        // loadAll has already set flag to 0, so this observer receives that value once the
        // activity starts and refreshes the menu.
        flag.observe(this@MonitorActivity, Observer { invalidateOptionsMenu() })
    }

    private fun initListener() {
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView,
                                          viewHolder: RecyclerView.ViewHolder): Int {
                // Rows can be swiped left or right only; the drag flags are 0, so rows cannot be
                // reordered.
                return makeMovementFlags(0,
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder,
                                  direction: Int) {
                // The list is not changed here; the row disappears only when the observed source
                // emits a new list.
                val data = (viewHolder as MonitorAdapter.ViewHolder).data
                data?.let {
                    viewModel.delete(data)
                }

            }
        }).attachToRecyclerView(rv_data)
    }

    private fun initView() {
        rv_data.layoutManager = LinearLayoutManager(this.application)

        // Tells RecyclerView that adapter changes do not alter its own size, so it need not
        // re-measure itself for them.
        rv_data.setHasFixedSize(true)
        rv_data.adapter = adapter
        //setting divider for RecyclerView
        rv_data.addItemDecoration(DividerItemDecoration(this,
            DividerItemDecoration.VERTICAL))
    }

    private fun initAdapter() {
        adapter = MonitorAdapter(this@MonitorActivity)
        // Every insert, removal or full change re-checks the item count, so the no-data text
        // follows whatever submitList applies.
        adapter?.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                checkEmpty()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                checkEmpty()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                checkEmpty()
            }

            /**
             * Shows the empty view when the adapter has no items.
             * */
            fun checkEmpty() {
                tv_nodata
                    .visibility = if (adapter != null && adapter?.itemCount == 0
                ) View.VISIBLE else View.GONE
            }
        })
    }

    private fun loadAll() {
        // The mode is set synchronously so the menu and filter see 0 at once; the observer below
        // may then post 3 for an empty list or 0 again.
        flag.value = 0
        viewModel.getAllData().also { swap(it) }
            .observe(this@MonitorActivity,
                Observer { data ->
                    Log.d("ywg",
                        "getData size = " + data?.size)
                    // A null list leaves the mode as it is. For example, an emitted empty list
                    // posts 3, which disables all three filter items and delete.
                    if (data?.size == 0) {
                        flag.postValue(3)
                    } else if (data != null) {
                        flag.postValue(0)
                    }
                    adapter?.submitList(data)
                })
    }

    private fun loadHttp(isHttps: Boolean) {
        // This observer never posts 3, so an empty HTTP or HTTPS list keeps the current mode and
        // its menu state.
        flag.value = if (isHttps) 2 else 1
        viewModel.getHttpData(isHttps).also { swap(it) }.observe(this@MonitorActivity,
            Observer { data ->
                Log.d("ywg",
                    "getData size = " + data?.size)
                adapter?.submitList(data)
            })
    }

    private fun filter(text: String) {
        // Mode 0 searches every record, while 1 and 2 limit the search to HTTP or HTTPS; with mode
        // 3 or no value, no branch matches and the typed text is ignored.
        when (flag.value) {
            0 -> viewModel.filterByUrl(text).also { swap(it) }
                .observe(this@MonitorActivity,
                    Observer { data ->
                        Log.d("ywg",
                            "getData size = " + data?.size)
                        adapter?.submitList(data)
                    })
            1 -> filterByHttp(text, false)
            2 -> filterByHttp(text, true)
        }
    }

    // isHttps chooses which protocol the URL search is limited to, matching the current mode.
    private fun filterByHttp(text: String,
                             isHttps: Boolean) {
        viewModel.filterByUrl(text, isHttps).also { swap(it) }
            .observe(this@MonitorActivity,
                Observer { data ->
                    Log.d("ywg",
                        "getData size = " + data?.size)
                    adapter?.submitList(data)
                })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.setting_main, menu)
        val menuItem =
            menu?.findItem(R.id.appSearchBar)
        // The cast requires setting_main to give appSearchBar a SearchView as its action view.
        val searchView = menuItem?.actionView as SearchView
        searchView.queryHint = "Search"
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Each keystroke re-runs the query and swaps the source, so the list follows the text
            // as it is typed; submit falls back to the default handling.
            override fun onQueryTextChange(newText: String): Boolean {
                filter(newText)
                return true
            }
        })
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        Log.d("ywg","flag=$flag")
        // The item for the active mode is disabled so it cannot be chosen again; only mode 3
        // touches the delete item.
        when (flag.value) {
            0 -> {
                menu?.findItem(R.id.menu_all)?.isEnabled = false
                menu?.findItem(R.id.menu_http)?.isEnabled = true
                menu?.findItem(R.id.menu_https)?.isEnabled =
                    true
            }
            1 -> {
                menu?.findItem(R.id.menu_all)?.isEnabled = true
                menu?.findItem(R.id.menu_http)?.isEnabled = false
                menu?.findItem(R.id.menu_https)?.isEnabled =
                    true
            }
            2 -> {
                menu?.findItem(R.id.menu_all)?.isEnabled = true
                menu?.findItem(R.id.menu_http)?.isEnabled = true
                menu?.findItem(R.id.menu_https)?.isEnabled =
                    false
            }
            3 -> {
                menu?.findItem(R.id.menu_all)?.isEnabled = false
                menu?.findItem(R.id.menu_http)?.isEnabled = false
                menu?.findItem(R.id.menu_https)?.isEnabled =
                    false
                menu?.findItem(R.id.menu_delete)?.isEnabled =
                    false
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.menu_all -> {
                loadAll()
                return true
            }
            item.itemId == R.id.menu_http -> {
                loadHttp(false)
                return true
            }
            item.itemId == R.id.menu_https -> {
                loadHttp(true)
                return true
            }
            item.itemId == R.id.menu_delete -> {
                // Nothing is reloaded here; the list refreshes only through the source currently
                // being observed.
                viewModel.deleteAll()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Loads the resources of installed split modules on every access, as in DetailActivity.
    override fun getAssets(): AssetManager {
        SplitInstallHelper.loadResources(this,
            super.getResources())
        return super.getAssets()
    }

    // super.getResources() is passed because calling this override from inside itself would
    // recurse without end.
    override fun getResources(): Resources {
        SplitInstallHelper.loadResources(this,
            super.getResources())
        return super.getResources()
    }


}
