/*
 * Shows pending group join requests in a list that can switch between a vertical list and a
 * horizontal pager with one request per page and dot indicators. onCreateView inflates the layout
 * and reads an optional request id from the arguments. If that id is present, the list starts
 * horizontal. It then calls updateChurch, which builds the view model, starts loading and observes
 * the network status, the request list and errors. In horizontal mode the label shows "n/total",
 * driven by the snap listener and, once, by the list observer that scrolls to the requested id.
 * Row buttons accept or decline through the fragment's view model and share one loading animation.
 */
package com.vallenor.library.peoplegroups.pendingrequest

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.GroupJoinRequestItemBinding
import com.vallenor.library.databinding.GroupsPendingJoinRequestsBinding
import com.vallenor.library.fragment.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.peoplegroups.GroupJoinRequestDTO
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.DotsIndicatorDecoration
import com.vallenor.library.view.recyclerView.SnapOnScrollListener
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

class PendingRequestsFragment : AbstractFragment<PeopleGroupsArea, LibAbstractActivity<LibApplication>>() {

  private var _binding: GroupsPendingJoinRequestsBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
   */
  private val binding get() = _binding!!
  private lateinit var recycler: RecyclerView

  /**
   * Target request to scroll to in horizontal mode; cleared once found so later list updates don't
   * jump back to it.
   */
  private var requestId: String? = null

  private lateinit var requestsAdapter: JoinRequestListAdapter
  private var viewModel: PendingRequestViewModel? = null

  /**
   * True when the arguments carry a non-blank entry id; it selects the view model factory, the
   * label text and each row's description string.
   */
  private var isOnlyMyGroup = false

  /**
   * Null means no layout direction has been applied yet, so the next switchDirection call always
   * configures the list.
   */
  private var directionVertical: Boolean? = null
  private var horizontalOnSnapPositionChangeListener: SnapOnScrollListener? = null
  private var horizontalOnSnapPositionChangeListenerSnapHelper: SnapHelper? = null
  /**
   * A single animated drawable shared by every row's accept and decline buttons; created on first
   * use from owner, which must then be non-null.
   */
  private val loadAnimation: AnimatedVectorDrawableCompat by lazy {
    AnimatedVectorDrawableCompat.create(owner!!, R.drawable.avd_loading)!!.also {
      it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable) {
          super.onAnimationEnd(drawable)
        }

        override fun onAnimationStart(drawable: Drawable) {
          super.onAnimationStart(drawable)
        }
      })
    }
  }

  private val dotsIndicator: DotsIndicatorDecoration by lazy {
    val radius = ThemeHelper.dipToPixels(7f).toInt()
    val colorActive = Color.parseColor("#8699B2")
    val colorInactive = Color.parseColor("#E9E9E9")
    // The radius is passed together with its double and its triple.
    DotsIndicatorDecoration(radius, radius * 2, radius * 3, colorInactive, colorActive)
  }

  /**
   * Acts only in horizontal mode while a target id is pending. For example, a target at index 2 of
   * 5 sets the label to "3/5" and scrolls there. If the id is absent, it stays pending for the
   * next emission.
   */
  private val horizontalListObserver = Observer { result: List<GroupJoinRequestDTO> ->
    if (directionVertical == false && requestId != null) {
      val idx = result.indexOfFirst { it.id == requestId }
      if (idx >= 0) {
        binding.typeLabel.text = "${idx + 1}/${result.size}"
        recycler.scrollToPosition(idx)
        requestId = null
      }
    }
  }

  private fun setPanelLabel() {
    // Removed first so that repeated calls never register the observer twice.
    viewModel?.pendingJoinRequests?.removeObserver(horizontalListObserver)
    if (directionVertical == true) {
      binding.typeLabel.setText(if (isOnlyMyGroup) R.string.peoplegroups_pendingrequest_type_group else R.string.peoplegroups_pendingrequest_type_all)
    } else {
      viewModel?.pendingJoinRequests?.observe(viewLifecycleOwner, horizontalListObserver)
    }
  }

  /**
   * Builds the snap helper and listener only when none exist, but adds the listener to the
   * recycler on every call. On a snap to position 0 of 4 items, the label reads "1/4".
   */
  private fun setUpHorizontalOnSnapPositionChangeListener() {
    if (horizontalOnSnapPositionChangeListener == null) {
      horizontalOnSnapPositionChangeListenerSnapHelper = PagerSnapHelper().also { it.attachToRecyclerView(recycler) }
      horizontalOnSnapPositionChangeListener = SnapOnScrollListener(horizontalOnSnapPositionChangeListenerSnapHelper!!, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL, object : SnapOnScrollListener.OnSnapPositionChangeListener {
        @SuppressLint("SetTextI18n")
        override fun onSnapPositionChange(position: Int) {
          binding.typeLabel.text = "${position + 1}/${viewModel?.pendingJoinRequests?.value!!.size}"
        }
      })
    }
    recycler.addOnScrollListener(horizontalOnSnapPositionChangeListener!!)
  }

  private fun removeUpHorizontalOnSnapPositionChangeListener() {
    horizontalOnSnapPositionChangeListener?.let {
      recycler.removeOnScrollListener(it)
      // Attaching to null detaches the snap helper. Nulling both fields makes the next setup build
      // a fresh pair.
      horizontalOnSnapPositionChangeListenerSnapHelper?.attachToRecyclerView(null)
      horizontalOnSnapPositionChangeListener = null
      horizontalOnSnapPositionChangeListenerSnapHelper = null
    }
  }

  override fun updateChurch(church: Church?) {
    // Does nothing until the view exists, so the call made from onCreateView after inflation is
    // the first one that can take effect.
    if (church != null && _binding != null) {
      super.updateChurch(church)

      area = church.getAreaByType("peoplegroups") as PeopleGroupsArea?

      themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar)

      // The let yields a factory: user-group scoped when an entry id is present, church-wide
      // otherwise.
      arguments?.getString("com.vallenor.XTRA_ENTRY_ID").let {
        isOnlyMyGroup = !it.isNullOrBlank()
        if (isOnlyMyGroup) {
          UserGroupViewModelFactory(application!!, church, it!!)
        } else {
          ChurchDependantViewModelFactory(application!!, church)
        }
      }.let { factory: ViewModelProvider.Factory ->
        viewModel = ViewModelProvider(this, factory)[PendingRequestViewModel::class.java]

        if (DEBUG) Log.d(TAG, "Observe PendingRequests: $isOnlyMyGroup ${viewModel?.pendingJoinRequests?.value}")
        binding.typeLabel.setText(if (isOnlyMyGroup) R.string.peoplegroups_pendingrequest_type_group else R.string.peoplegroups_pendingrequest_type_all)

        viewModel?.retrievePendingJoinRequests()
      }

      // A new adapter replaces any previous one on each call.
      requestsAdapter = JoinRequestListAdapter(this, isOnlyMyGroup)
      recycler.adapter = requestsAdapter

      viewModel?.apply {

        networkStatus.observe(viewLifecycleOwner) {
          binding.waitSpinnerProgressBar.visibility = if (it == NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
        }

        pendingJoinRequests.observe(viewLifecycleOwner) {
          if (DEBUG) Log.d(TAG, "Observe PendingRequests: $isOnlyMyGroup ${viewModel?.pendingJoinRequests?.value}")
          // The empty view appears only when loading has stopped and the list is null or empty.
          binding.emptyRequestsList.visibility = if (networkStatus.value != NetworkState.Status.RUNNING && (it == null || it.isEmpty() == true)) View.VISIBLE else View.GONE
          requestsAdapter.submitList(it)
        }

        retrievePendingJoinRequests()

        error.observe(viewLifecycleOwner) {
          if (DEBUG) Log.d(TAG, "Observe Errors: ${it?.cause} ${it?.cause}")
          it?.also { errorResult: ErrorResult ->
            owner!!.showErrorSnackbar(binding.root, errorResult.cause, errorResult.cause)
          }
        }

      }

      // Needed here because the switchDirection call in onCreateView ran before viewModel existed,
      // so its setPanelLabel could not attach the horizontal observer.
      setPanelLabel()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = GroupsPendingJoinRequestsBinding.inflate(inflater, container, false)

    // Must be set before switchDirection, which reads the recycler's layout params and layout
    // manager.
    recycler = binding.requestsList

    // A present id makes the list start horizontal.
    requestId = arguments?.getString(XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID)

    // 4 is none of portrait, landscape or square, so the empty view loses its vertical centering
    switchDirection(requestId == null, 4)

    recycler.apply {
      setHasFixedSize(true)
      clipChildren = false
    }

    binding.root.requestLayout()

    updateChurch(church)

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
    // Resetting direction forces the next view to be reconfigured. The listener fields belonged to
    // the old recycler, so they are dropped.
    directionVertical = null
    horizontalOnSnapPositionChangeListener = null
    horizontalOnSnapPositionChangeListenerSnapHelper = null
  }

  /**
   * Binds requests to row holders, diffing submitted lists with DIFF_CALLBACK.
   */
  class JoinRequestListAdapter(val fragment: PendingRequestsFragment, private val isOnlyMyGroup: Boolean) : ListAdapter<GroupJoinRequestDTO, JoinRequestListAdapter.JoinRequestsViewHolder>(DIFF_CALLBACK) {

    init {
      setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
      val item = getItem(position)
      // Stable id mixes both hashes; for example, hashes 3 and 5 give 3*17+5 = 56.
      return item.id.hashCode().toLong() * 17 + item.groupId.hashCode()
    }

    override fun onBindViewHolder(holder: JoinRequestsViewHolder, position: Int) {
      val item = getItem(position)
      if (item != null) {
        holder.bindItem(fragment, item)
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JoinRequestsViewHolder {
      val holderBinding = GroupJoinRequestItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      return JoinRequestsViewHolder(holderBinding, isOnlyMyGroup)
    }

    class JoinRequestsViewHolder(val binding: GroupJoinRequestItemBinding, private val isOnlyMyGroup: Boolean) : RecyclerView.ViewHolder(binding.root) {

      lateinit var fragment: PendingRequestsFragment
      var group: PeopleGroup? = null
      lateinit var request: GroupJoinRequestDTO

      fun bindItem(fragment: PendingRequestsFragment, request: GroupJoinRequestDTO) {
        this.fragment = fragment
        this.request = request
        // Null when the area has no entry with that group id, and then both buttons ignore clicks.
        // area must be non-null here.
        this.group = fragment.area!!.getEntryById(request.groupId) as PeopleGroup?

        PeopleGroupDetailsActivity.displayAvatar(fragment, binding.avatar, request, 32f)

        // The formatted string with the requester name and group name is used as both text and
        // hint.
        HtmlCompat.fromHtml(fragment.getString(if (isOnlyMyGroup) R.string.peoplegroups_pendingrequest_your_list_item_description else R.string.peoplegroups_pendingrequest_list_item_description, request.fullName, request.details.groupName), HtmlCompat.FROM_HTML_MODE_COMPACT).also {
          binding.description.text = it
          binding.description.hint = it
        }

      }

      /**
       * Listeners are set once per holder and read group and request at click time, so they follow
       * whatever item was last bound.
       */
      init {
        binding.acceptButton.setOnClickListener {
          if (null != group) {
            // Attached per click: while the status is RUNNING the button shows the spinning icon.
            // On any other status the observer removes itself and restores the label.
            val observer = object : Observer<NetworkState.Status> {
              override fun onChanged(result: NetworkState.Status?) {
                if (result == NetworkState.Status.RUNNING) {
                  binding.acceptButton.icon = fragment.loadAnimation
                  fragment.loadAnimation.start()
                  binding.acceptButton.text = null
                } else {
                  fragment.viewModel!!.networkStatus.removeObserver(this)
                  fragment.loadAnimation.stop()
                  binding.acceptButton.icon = null
                  binding.acceptButton.setText(R.string.peoplegroups_pendingrequest_accept_button)
                }
              }
            }
            fragment.viewModel!!.apply {
              // LiveData delivers its current value to a new observer at once, so the status is
              // reset before observing.
              resetNetworkStatus()
              networkStatus.observe(fragment, observer)

              acceptJoinRequest(group!!, request.id)
            }
          }
        }

        // Mirrors the accept flow, using the decline button and declineJoinRequest.
        binding.declineButton.setOnClickListener {
          if (null != group) {
            val observer = object : Observer<NetworkState.Status> {
              override fun onChanged(result: NetworkState.Status?) {
                if (result == NetworkState.Status.RUNNING) {
                  binding.declineButton.icon = fragment.loadAnimation
                  fragment.loadAnimation.start()
                  binding.declineButton.text = null
                } else {
                  fragment.viewModel!!.networkStatus.removeObserver(this)
                  fragment.loadAnimation.stop()
                  binding.declineButton.icon = null
                  binding.declineButton.setText(R.string.peoplegroups_pendingrequest_decline_button)
                }
              }
            }
            fragment.viewModel!!.apply {
              resetNetworkStatus()
              networkStatus.observe(fragment, observer)

              declineJoinRequest(group!!, request.id)
            }
          }
        }
      }
    }
  }

  fun switchDirection(vertical: Boolean, state: Int) {
    // Landscape and portrait leave the empty view alone. Square centers it vertically. Any other
    // value removes vertical centering.
    if (state != Configuration.ORIENTATION_LANDSCAPE && state != Configuration.ORIENTATION_PORTRAIT) (binding.emptyRequestsList.layoutParams as RelativeLayout.LayoutParams).apply {
      addRule(RelativeLayout.CENTER_VERTICAL, if (state == Configuration.ORIENTATION_SQUARE) RelativeLayout.TRUE else 0)
      binding.emptyRequestsList.layoutParams = this
    }
    // Layout work runs only when the direction actually changes, so repeated calls with the same
    // value only adjust the empty view.
    if (vertical != directionVertical) {
      directionVertical = vertical
      (recycler.layoutParams as RelativeLayout.LayoutParams).apply params@{
        (recycler.layoutManager as LinearLayoutManager).apply manager@{
          if (vertical) {
            recycler.removeItemDecoration(dotsIndicator)
            removeUpHorizontalOnSnapPositionChangeListener()

            orientation = LinearLayoutManager.VERTICAL

            // With height 0 and bottom alignment, the RelativeLayout rules size the vertical list.
            this@params.height = 0
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
          } else {
            orientation = LinearLayoutManager.HORIZONTAL

            this@params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

            // PagerSnapHelper.attachToRecyclerView throws if a fling listener is already set, so
            // it is cleared first.
            recycler.onFlingListener = null
            recycler.addItemDecoration(dotsIndicator)
            setUpHorizontalOnSnapPositionChangeListener()
          }
          // Reassigned so the changed orientation and rules take effect.
          recycler.layoutManager = this@manager
          recycler.layoutParams = this@params
          setPanelLabel()
        }
      }
    }
  }

  companion object {
    private val TAG = PendingRequestsFragment::class.java.simpleName
    private const val DEBUG = false

    const val XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID = "XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID"

    val DIFF_CALLBACK: DiffUtil.ItemCallback<GroupJoinRequestDTO> = object : DiffUtil.ItemCallback<GroupJoinRequestDTO>() {
      // Rows match by request id. Content changes are detected through the DTO's equals.
      override fun areItemsTheSame(oldRequest: GroupJoinRequestDTO, newRequest: GroupJoinRequestDTO): Boolean {
        return oldRequest.id == newRequest.id
      }

      override fun areContentsTheSame(oldRequest: GroupJoinRequestDTO, newRequest: GroupJoinRequestDTO): Boolean {
        return oldRequest == newRequest
      }
    }

    /**
     * Copies any given arguments and adds the request id, whose presence makes the fragment open
     * in horizontal mode.
     */
    fun getInstance(args: Bundle? = null, requestId: String? = null): PendingRequestsFragment {
      return PendingRequestsFragment().also {
        it.arguments = Bundle().apply {
          args?.let { localArgs ->
            putAll(localArgs)
          }
          requestId?.let { requestId ->
            putString(XTRA_PEOPLEPEOPLEGROUP_REQUEST_ID, requestId)
          }
        }
      }
    }
  }
}
