/*
 * Shows saved drawings in a three-column grid, starts a drawing screen, writes each returned
 * drawing as a PNG under DCIM and sometimes shows an interstitial ad after a save. onViewCreated
 * runs the setup steps, and the grid is first filled 100 ms later from PhotoRepository. A finished
 * drawing flows from drawLauncher through decoding and saving on the IO dispatcher, then a media
 * scan, then onImageSaved, which puts the new item at the front of photos and calls updateList.
 * The photos list is shared by the initial load, the gallery result listener, onImageSaved and
 * navigateToDetail. The interstitial ad is loaded once in initView and loaded again each time a
 * shown ad is dismissed.
 */
package com.meldatro.apps.simplepaint.ui.main.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldatro.apps.simplepaint.R
import com.meldatro.apps.simplepaint.adapters.photo.PhotoRecyclerAdapter
import com.bumptech.glide.Glide
import com.divyanshu.draw.activity.DrawingActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import databinding.FragmentMainBinding
import base.BaseFragment
import viewmodel.MainViewModel
import model.PhotoItem
import model.EmptyData
import decoration.GridSpacingItemDecoration
import constants.Args
import storage.PhotoRepository
import storage.DrawPrefs
import log.AppLog
import extensions.smoothScrollToItem
import common.utils.CommonUtils

class MainFragment
    : BaseFragment<FragmentMainBinding, MainViewModel>(R.layout.fragment_main, MainViewModel::class), BaseFragment.Callback {

    private val photoAdapter by lazy { PhotoRecyclerAdapter(Glide.with(this)) }
    // Kept as an ArrayList because navigateToDetail passes it whole through
    // putParcelableArrayList; it is replaced by each repository load and prepended to after each
    // save.
    private var photos = arrayListOf<PhotoItem>()

    // Stays null until a load succeeds; showInterstitialAd calls show through ?. so nothing
    // appears while it is null.
    private var interstitialAd: InterstitialAd? = null


    // Enabled from creation (true), so back finishes the activity instead of popping the
    // navigation stack; it is added with viewLifecycleOwner, so it is removed when the view is
    // destroyed.
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            activity?.finish()
            //부드럽게 닫힘
            activity?.apply { overridePendingTransition(0, 0) }
        }
    }
    private val cache = hashMapOf<Any, Any>()



    // Kept as a property initializer because registerForActivityResult has to be called while the
    // fragment is being created, before it is started.
    private val drawLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if(result.resultCode == Activity.RESULT_OK) {
            // The ad check and the pending flag run before any decoding, so they happen even if
            // the save below fails.
            showInterstitialAdDelayed()
            DrawPrefs.setInt(activity, "DRAW_SAVE", 1);
            CoroutineScope(Dispatchers.IO).launch {
                val imageBytes = result.data?.getByteArrayExtra("bitmap")
                // If the result has no "bitmap" extra, the !! throws inside this background
                // coroutine and nothing is saved.
                val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes!!.size)
                val path = CommonUtils.getDcimFolderPath(context, "/simplepaint")
                val folderPath = StringBuffer(path)
                folderPath.append("/")
                // A clock reading of 1234 ms gives simplepaint_1234.png, and fullPath becomes the
                // DCIM path, then "/", then that name.
                val fileName = StringBuffer("simplepaint_")
                    .append(System.currentTimeMillis().toString())
                    .append(".png")
                val fullPath = StringBuffer(folderPath.toString()).append(fileName.toString())
                CommonUtils.saveBitmap(bitmap, folderPath.toString(), fileName.toString(), Bitmap.CompressFormat.PNG)
                // onImageSaved posts its work to the main looper, so the list is changed on the
                // main thread whichever thread runs the scan callback.
                withContext(Dispatchers.Main) {
                    // Scanning registers the new file with the media store and yields the content
                    // uri that is stored in the list. A failed scan gives no uri, and the list stays
                    // as it is.
                    MediaScannerConnection.scanFile(context, arrayOf(fullPath.toString()), null) { path1, uri ->
                        AppLog.d("canFile onScanCompleted uri : $uri");
                        uri?.let { onImageSaved(it) }
                        // The pending flag is cleared whether or not the scan returned a uri.
                        DrawPrefs.clearPending("DRAW_SAVE");
                    }
                }

            }
        }
    }

    // Order matters: listeners are registered before the views are wired, and initView attaches
    // the adapter before the delayed first load.
    override fun onViewCreated(savedInstanceState: Bundle?) {
        initBase()

        initAds()
        initDataBinding()
        initViews()
        initView()
    }

    // Reselecting the tab scrolls the grid back to the first item.
    override fun onTabReselected() {
        smoothScrollTo(0)
    }

    private fun initAds() {
    }

    private fun initDataBinding() {
        registerListeners(this)
    }

    private fun initViews() {
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
        getBinding()?.drawButton?.setOnClickListener(::onClickDraw)
        getBinding()?.settingButton?.setOnClickListener(::onClickSetting)
        // A tapped item's adapter position goes to navigateToDetail, which uses it as an index
        // into photos.
        photoAdapter.onItemClick = ::navigateToDetail
    }

    private fun initView() {
        setupToolbar(getBinding()?.toolbar);
        getBinding()?.toolbar?.elevation = 0f;
        loadInterstitialAd();

        // The list is reloaded from the repository only when the bundle holds the result key with
        // RESULT_OK; any other code or a missing key leaves the grid as it is.
        setFragmentResultListener("REQUEST_GALLERY_PHOTO") { requestKey, bundle ->
            // 결과를 수신하면 자동으로 이 람다 함수가 호출됩니다.
            if (bundle.containsKey(Args.resultKey())) {
                val result = bundle.getInt(Args.resultKey())

                if (result == Activity.RESULT_OK) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        photos = PhotoRepository.getPhotos(context)
                        updateList()
                    }, 100)
                }
            }
        }

        setupRecyclerView()
        // The first load is posted 100 ms later on the main looper, after setupRecyclerView has
        // attached the adapter.
        Handler(Looper.getMainLooper()).postDelayed({
            loadPhotos()
        }, 100)
    }


    private fun loadPhotos() {
        photos = PhotoRepository.getPhotos(context)
        updateList()
    }

    private fun loadInterstitialAd() {
        context?.let {
            val adRequest = AdRequest.Builder().build();
            // The ad unit id is looked up by resource name at run time.
            InterstitialAd.load(it, CommonUtils.getStringResourceByName(it, "admob_interstitial_ad_unitId"), adRequest, object: InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    AppLog.d("initAdMobInterstitialAd onAdFailedToLoad : ${loadAdError.message}");
                }
                override fun onAdLoaded(ad: InterstitialAd) {
                    AppLog.d("initAdMobInterstitialAd onAdLoaded");
                    // Each successful load replaces the stored ad, and a dismissal starts the next
                    // load.
                    interstitialAd = ad;
                    ad.fullScreenContentCallback = object: FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            AppLog.d("initAdMobInterstitialAd onAdDismissedFullScreenContent");
                            // Called when fullscreen content is dismissed.

                            //종료 팝업 광고 다음거 불러오기
                            loadInterstitialAd();
                        }

                        // No new load starts here, so the same ad object stays stored after a
                        // failed show.
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            AppLog.d("initAdMobInterstitialAd onAdFailedToShowFullScreenContent");
                            // Called when fullscreen content failed to show.
                        }

                        override fun onAdImpression() {
                            AppLog.d("initAdMobInterstitialAd onAdImpression");
                            // Called when an impression is recorded for an ad.
                        }

                        override fun onAdShowedFullScreenContent() {
                            AppLog.d("initAdMobInterstitialAd onAdShowedFullScreenContent");
                            // Called when ad is shown.
                        }
                    };
                }
            });
        }
    }

    private fun setupRecyclerView() {
        getBinding()?.recyclerView?.let { view ->
            // adapter 설정
            view.adapter = photoAdapter
            // The three columns match the span of 3 used for footers and by the spacing
            // decoration.
            view.layoutManager = GridLayoutManager(view.context, 3, RecyclerView.VERTICAL, false)

            (view.layoutManager as GridLayoutManager).setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {

                    // footer items span the whole row
                    if (view.adapter?.itemCount!! > 0) {
                        if ((view.adapter as PhotoRecyclerAdapter).getItemType(position) == PhotoRecyclerAdapter.FOOTER)  {
                            return 3
                        }
                    }
                    return 1
                }
            })

            view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = view.layoutManager as GridLayoutManager
                    // The arrow is hidden while the first item is the top visible one and shown
                    // once it scrolls away; NO_POSITION (-1) on an empty grid changes nothing.
                    val pos = layoutManager.findFirstVisibleItemPosition()
                    if (pos == 0) {
                        getBinding()?.scrollArrow?.setVisibleArrow(View.GONE)
                    } else if (pos > 0) {
                        getBinding()?.scrollArrow?.setVisibleArrow(View.VISIBLE)
                    }
                }
            })
            // The same 4 dp value is passed as the cell spacing and as two of the edge arguments.
            val spacingPx = CommonUtils.dpToPx(view.context, 4F)
            val decoration = GridSpacingItemDecoration(3, spacingPx)
            decoration.setEdgeSpacing(
                view,
                CommonUtils.dpToPx(view.context, 4F),
                CommonUtils.dpToPx(view.context, 4F),
                0,
                0
            )
            view.addItemDecoration(decoration)
            view.setHasFixedSize(true)

            //RecyclerView가 로드될때 empty가 보이도록
            val emptyData = EmptyData(getString(R.string.empty1), R.drawable.ic_empty)
            emptyData.setTextColor(R.color.gray)
            view.setRecyclerEmptyData(emptyData)
        }
    }

    // The detail screen gets the whole list plus the tapped index, so both must refer to the same
    // photos.
    fun navigateToDetail(position: Int) {
        val bundle = Bundle()
        bundle.putParcelableArrayList(Args.photoListKey(), photos)
        bundle.putInt(Args.positionKey(), position)
        findNavController().navigate(R.id.action_MainFragment_to_DetailFragment, bundle)
    }

    // The drawing screen is started through drawLauncher so its result reaches the save code
    // above.
    fun onClickDraw(view: View) {
        val intent = Intent(context, DrawingActivity::class.java);
        drawLauncher.launch(intent)
    }

    // The cast throws if the hosting activity is not a MainActivity.
    fun onClickSetting(view: View) {
        (getBaseActivity() as MainActivity).onClickSetting(view)
    }

    private fun updateList() {
        // The view model receives the adapter's current items and the new photos; then the adapter
        // is redrawn in full and the grid jumps to the top, where a new save was placed.
        viewModel.updateItems(photoAdapter.currentItems(), photos, 1)
        photoAdapter.setLoading(true)
        photoAdapter.notifyDataSetChanged()

        getBinding()?.recyclerView?.scrollToPosition(0)
    }

    private fun smoothScrollTo(position: Int) {
        getBinding()?.recyclerView?.let {
            it.smoothScrollToItem(position)
        }
    }

    private fun showInterstitialAdDelayed() {
        // A zero delay still defers the show until the current main-thread work, such as the
        // result callback, has returned.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            showInterstitialAd()
        }, 0)
    }

    private fun showInterstitialAd() {
        activity?.let {
            // The counter starts at 1 and the ad shows only when it divides evenly by
            // Args.adFrequency(); with a frequency of 3, counts 3, 6 and 9 show it. The counter
            // grows on every call, shown or not, and a frequency of 0 would throw on the modulo.
            val adCount = CommonUtils.getPrefInt(it, "RANDOM_INTERSTITIAL_AD_COUNT", 1)
            if(adCount % Args.adFrequency() == 0) {
                interstitialAd?.show(it)
                it.overridePendingTransition(0, 0)
            }
            CommonUtils.putPrefInt(it, "RANDOM_INTERSTITIAL_AD_COUNT", adCount + 1)
        }
    }

    private fun onImageSaved(uri: Uri) {
        Handler(Looper.getMainLooper()).postDelayed({
            val item = PhotoItem().apply {
                this.setPath(uri.toString())
            }
            // Inserting at index 0 keeps the newest drawing first, matching the scroll to position
            // 0 in updateList.
            photos.add(0, item)
            updateList()
        }, 0)
    }
}
