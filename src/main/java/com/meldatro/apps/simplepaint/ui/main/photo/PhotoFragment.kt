/*
 * Shows the photos passed in the navigation arguments as a horizontal list that snaps one page at
 * a time, starting at a given index, and lets the user share or delete the photo in view.
 * onInitialize reads the list and start index, hands them to the view model with the adapter's
 * items, and a scroll listener then keeps the current index up to date. Deletion asks for
 * confirmation, runs on an IO coroutine and passes galleryLauncher to CommonUtils.deleteMediaFile.
 * A successful deletion or a back press sends a result under "REQUEST_GALLERY_PHOTO" and pops the
 * back stack.
 */
package com.meldatro.apps.simplepaint.ui.main.photo

import adapters.PhotoAdapter
import base.BaseFragment
import constants.NavArgKeys
import databinding.PhotoBinding
import logging.Logger
import model.PhotoItem
import viewmodel.PhotoViewModel
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.afollestad.materialdialogs.MaterialDialog
import com.meldatro.apps.simplepaint.R
import com.bumptech.glide.Glide
import common.utils.CommonUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoFragment : BaseFragment<PhotoBinding, PhotoViewModel>(R.layout.fragment_photo, PhotoViewModel::class) {

    /**
     * Stays null when there are no arguments or no list under PHOTOS_KEY.
     */
    private var photos: ArrayList<PhotoItem>? = null
    /**
     * Index of the photo that share and delete act on. It starts from POSITION_KEY, and the scroll
     * listener then overwrites it with the first visible item.
     */
    private var position: Int = 0

    // Becomes 1 once a result has been delivered, so back presses no longer report a cancel
    private var resultReturned = 0
    /**
     * Enabled from construction. Until a result is returned, a back press reports RESULT_CANCELED
     * and pops. After that it takes the press and does nothing.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (resultReturned == 0) {
                Bundle().apply {
                    putInt(NavArgKeys.RESULT_KEY, Activity.RESULT_CANCELED)
                }.also {
                    setFragmentResult("REQUEST_GALLERY_PHOTO", it)
                }

                findNavController().popBackStack()
            }
        }
    }

    private val adapter by lazy { PhotoAdapter(Glide.with(this)) }

    override fun onInitialize(savedInstanceState: Bundle?) {
        // Passing this fragment as the lifecycle owner removes the callback when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)

        arguments?.let { bundle ->
            photos = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelableArrayList(NavArgKeys.PHOTOS_KEY, PhotoItem::class.java)
            } else {
                bundle.getParcelableArrayList(NavArgKeys.PHOTOS_KEY)
            }
            // Is 0 when the key is absent.
            position = bundle.getInt(NavArgKeys.POSITION_KEY)
        }

        setupResultHandling()
        setupBackPress()
        setupListeners()
        setupToolbar()
    }

    private fun setupResultHandling() {

    }

    private fun setupBackPress() {

    }

    private fun setupListeners() {
        binding?.shareButton?.setOnClickListener(::onClick)
        binding?.deleteButton?.setOnClickListener(::onClick)
    }

    private var pendingPosition: Int = -1

    private fun setupToolbar() {
        configureToolbar(binding?.toolbar, binding?.appBar)

        binding?.toolbar?.elevation = 0f
        binding?.toolbar?.setNavigationIcon(R.drawable.ic_arrow_back)


        setupRecyclerView()

        // Receives the adapter's own item list together with the photos. The full refresh below
        // then redraws from that list.
        viewModel.bindPhotos(adapter.items, photos)
        adapter.notifyDataSetChanged()

        // Runs after the data is bound, so the start index can exist in the adapter.
        binding?.recyclerView?.scrollToPosition(position)
    }



    private fun setupRecyclerView() {
        binding?.recyclerView?.run {
            adapter = this@PhotoFragment.adapter
            // Horizontal and not reversed, so index 0 sits at the left.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = this@run.layoutManager as LinearLayoutManager
                    // Keeps position in step with swipes. findFirstVisibleItemPosition gives
                    // RecyclerView.NO_POSITION (-1) when nothing is laid out.
                    position = layoutManager.findFirstVisibleItemPosition()
                }
            })

            // Each fling settles on a single page, so the first visible item is normally the photo
            // in view.
            PagerSnapHelper().attachToRecyclerView(this)
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment starts. A RESULT_OK
     * from it runs deleteSelectedPhoto again.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        onGalleryResult(result)
    }

    private fun onGalleryResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) deleteSelectedPhoto()
    }

    private fun deleteSelectedPhoto() {
        // This scope is not tied to the fragment's lifecycle. The context check inside skips the
        // work if the fragment has already detached.
        CoroutineScope(Dispatchers.IO).launch {
            context?.let { ctx ->
                val photo = photos?.get(position)
                val uri = Uri.parse(photo?.uri)

                Logger.log("uri.path : ${uri.path}")

                // The content URI is turned into a file path, so the file can be deleted by its
                // absolute path.
                val originalFilePath = CommonUtils.getRealPathFromUri(ctx, uri)
                val originalFileToDelete = File(originalFilePath)

                val result = CommonUtils.deleteMediaFile(activity, originalFileToDelete.absolutePath, galleryLauncher)

                Logger.log("uriFile.absolutePath : ${originalFileToDelete.absolutePath}")


                // Only a positive count counts as success. Returning is switched to the main
                // thread because it sets a fragment result and navigates.
                if (result > 0) {
                    withContext(Dispatchers.Main) {
                        returnSelectedPhoto()
                    }
                }
            }
        }
    }

    fun onClick(v: View) {
        when (v) {
            binding?.shareButton -> {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    // The chooser lets the user pick the target app for the photo's URI.
                    type = "image/jpg"
                    putExtra(Intent.EXTRA_STREAM, Uri.parse(photos?.get(position)?.uri))
                }
                startActivity(Intent.createChooser(intent, getString(R.string.share_image_title)))
            }
            binding?.deleteButton -> {
                context?.let { ctx ->
                    MaterialDialog(ctx).apply {
                        title(R.string.app_delete)
                        message(R.string.app_delete_question)
                        // Deletion starts only after the user confirms; cancel just dismisses the
                        // dialog.
                        positiveButton(android.R.string.ok) { deleteSelectedPhoto() }
                        negativeButton(android.R.string.cancel)
                    }.show()
                }
            }
        }
    }

    private fun returnSelectedPhoto() {
        // Set before popping, so the back callback ignores any later back press.
        resultReturned = 1
        Bundle().apply {
            putInt(NavArgKeys.RESULT_KEY, Activity.RESULT_OK)
        }.also {
            setFragmentResult("REQUEST_GALLERY_PHOTO", it)
        }

        findNavController().popBackStack()
    }

}
