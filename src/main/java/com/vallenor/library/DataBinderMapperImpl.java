/*
 * Resolves data binding requests for this module's layouts: given an inflated root view and its
 * layout resource id, it chooses and constructs the matching ViewDataBinding implementation, and
 * it also turns root-view tags back into layout ids and binding variable ids into names. A layout
 * resource id first passes through INTERNAL_LAYOUT_ID_LOOKUP to become a private label from 1 to
 * 65. That label selects a switch case, which checks the root view's tag string before building a
 * binding. InnerLayoutIdLookup runs in the reverse direction, from tag string to layout id, and
 * InnerBrLookup holds the variable names. Every table is static, filled once in a static
 * initializer and only read afterwards, and collectDependencies returns one further mapper from
 * the data binding library.
 */
package com.vallenor.library;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.databinding.AboutUsBindingImpl;
import com.vallenor.library.databinding.AlertDetailBindingImpl;
import com.vallenor.library.databinding.AlertItemBindingImpl;
import com.vallenor.library.databinding.BibleBindingImpl;
import com.vallenor.library.databinding.ChatDayItemBindingImpl;
import com.vallenor.library.databinding.ChatEventItemBindingImpl;
import com.vallenor.library.databinding.ChatRoomBindingImpl;
import com.vallenor.library.databinding.ChatTextItemBindingImpl;
import com.vallenor.library.databinding.ChatsBindingImpl;
import com.vallenor.library.databinding.ChatsListBindingImpl;
import com.vallenor.library.databinding.ChatsListItemBindingImpl;
import com.vallenor.library.databinding.ChatsMemberItemBindingImpl;
import com.vallenor.library.databinding.ChatsMemberItemExpandedBindingImpl;
import com.vallenor.library.databinding.ChatsMembersListBindingImpl;
import com.vallenor.library.databinding.ChurchBindingImpl;
import com.vallenor.library.databinding.DownloadItemBindingImpl;
import com.vallenor.library.databinding.EventDetailBindingImpl;
import com.vallenor.library.databinding.EventDetailItemBindingImpl;
import com.vallenor.library.databinding.EventImageItemBindingImpl;
import com.vallenor.library.databinding.FeaturedContentHorizontalItemTextImpl;
import com.vallenor.library.databinding.GivingBankAccountBindingImpl;
import com.vallenor.library.databinding.GivingCreditCardBindingImpl;
import com.vallenor.library.databinding.GivingNewPaymentMethodBindingImpl;
import com.vallenor.library.databinding.GivingtemBindingImpl;
import com.vallenor.library.databinding.GroupDetailBindingImpl;
import com.vallenor.library.databinding.GroupDetailsMembersListBindingImpl;
import com.vallenor.library.databinding.GroupEventItemBindingImpl;
import com.vallenor.library.databinding.GroupInviteFriendsBindingImpl;
import com.vallenor.library.databinding.GroupJoinRequestItemBindingImpl;
import com.vallenor.library.databinding.GroupListMembersListBindingImpl;
import com.vallenor.library.databinding.GroupsBindingImpl;
import com.vallenor.library.databinding.GroupsDetailsAdminItemBindingImpl;
import com.vallenor.library.databinding.GroupsItemBindingImpl;
import com.vallenor.library.databinding.GroupsListBindingImpl;
import com.vallenor.library.databinding.GroupsPendingJoinRequestsBindingImpl;
import com.vallenor.library.databinding.HorizontalCardListBindingImpl;
import com.vallenor.library.databinding.HorizontalCardListItemBindingImpl;
import com.vallenor.library.databinding.ItemDetailBindingImpl;
import com.vallenor.library.databinding.ItemImageBindingImpl;
import com.vallenor.library.databinding.ItemImageTitleBindingImpl;
import com.vallenor.library.databinding.MyGroupDetailBindingImpl;
import com.vallenor.library.databinding.MyGroupDetailInfoBindingImpl;
import com.vallenor.library.databinding.MyGroupDetailMembersBindingImpl;
import com.vallenor.library.databinding.MyGroupDetailsMembersInviteItemBindingImpl;
import com.vallenor.library.databinding.MyGroupDetailsMembersItemBindingImpl;
import com.vallenor.library.databinding.NewsFeedItemBindingImpl;
import com.vallenor.library.databinding.OtherGroupDetailBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBindingSmallImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutListViewBindingImpl;
import com.vallenor.library.databinding.PageLayoutSquareBindingImpl;
import com.vallenor.library.databinding.PageLayoutStackedBindingImpl;
import com.vallenor.library.databinding.PageLayoutThumbnailBindingImpl;
import com.vallenor.library.databinding.PhotosDetailBindingImpl;
import com.vallenor.library.databinding.PodCastDateItemBindingImpl;
import com.vallenor.library.databinding.PodCastDetailBindingImpl;
import com.vallenor.library.databinding.PodcastImageItemBindingImpl;
import com.vallenor.library.databinding.PrayerWallPostDetailBindingImpl;
import com.vallenor.library.databinding.SermonSerieItemBindingImpl;
import com.vallenor.library.databinding.SermonSeriesListLastPlayedBindingImpl;
import com.vallenor.library.databinding.StylableGridItemBindingImpl;
import com.vallenor.library.databinding.VideoDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclass of DataBinderMapper whose lookups are keyed either by an int layout resource id or by
 * the tag string on a layout's root view. The same layout names appear in four places that must
 * agree: the label constants, the static puts into INTERNAL_LAYOUT_ID_LOOKUP, the switch in
 * getDataBinder and the keys of InnerLayoutIdLookup. Adding or renaming a layout means touching
 * all four.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private switch labels, numbered densely from 1 to 65 with no gaps or repeats. 0 is never used
   * as a label, and that matters because SparseIntArray.get returns 0 for a key that was never
   * put. A layout id outside the table therefore maps to 0 and fails the > 0 test in getDataBinder
   * instead of landing on some case.
   */
  private static final int LAYOUT_ACTIVITYAPPSCHATS = 1;

  private static final int LAYOUT_ACTIVITYPEOPLEGROUPDETAILS = 2;

  private static final int LAYOUT_FRAGMENTABOUTUS = 3;

  private static final int LAYOUT_FRAGMENTALERTDETAIL = 4;

  private static final int LAYOUT_FRAGMENTBIBLE = 5;

  private static final int LAYOUT_FRAGMENTCHATROOM = 6;

  private static final int LAYOUT_FRAGMENTCHATSLIST = 7;

  private static final int LAYOUT_FRAGMENTEVENTDETAIL = 8;

  private static final int LAYOUT_FRAGMENTGROUPINVITEFRIENDSBOTTOMSHEET = 9;

  private static final int LAYOUT_FRAGMENTGROUPMYDETAIL = 10;

  private static final int LAYOUT_FRAGMENTGROUPMYDETAILINFO = 11;

  private static final int LAYOUT_FRAGMENTGROUPMYDETAILMEMBERS = 12;

  private static final int LAYOUT_FRAGMENTGROUPOTHERDETAIL = 13;

  private static final int LAYOUT_FRAGMENTGROUPPENDINGREQUESTSBOTTOMSHEET = 14;

  private static final int LAYOUT_FRAGMENTGROUPS = 15;

  private static final int LAYOUT_FRAGMENTGROUPSLIST = 16;

  private static final int LAYOUT_FRAGMENTPHOTOSGRID = 17;

  private static final int LAYOUT_FRAGMENTPODCASTDETAIL = 18;

  private static final int LAYOUT_FRAGMENTPRAYERWALLPOST = 19;

  private static final int LAYOUT_FRAGMENTVIDEODETAIL = 20;

  /**
   * The only label whose switch case accepts two tags, one for the default layout folder and one
   * for layout-small, and each tag builds a different binding class.
   */
  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT = 21;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT = 22;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT = 23;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALTEXTLAYOUT = 24;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT = 25;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT = 26;

  private static final int LAYOUT_GRIDITEMHORIZONTALCARDSLIST = 27;

  private static final int LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM = 28;

  private static final int LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT = 29;

  private static final int LAYOUT_GRIDITEMSQUAREPAGELAYOUT = 30;

  private static final int LAYOUT_GRIDITEMSTACKEDPAGELAYOUT = 31;

  private static final int LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT = 32;

  private static final int LAYOUT_LISTITEMALERT = 33;

  private static final int LAYOUT_LISTITEMCHAT = 34;

  private static final int LAYOUT_LISTITEMCHATLINEEVENT = 35;

  private static final int LAYOUT_LISTITEMCHATLINENEWDAY = 36;

  private static final int LAYOUT_LISTITEMCHATLINETEXT = 37;

  private static final int LAYOUT_LISTITEMCHATMEMBER = 38;

  private static final int LAYOUT_LISTITEMCHATMEMBEREXAPANDED = 39;

  private static final int LAYOUT_LISTITEMDOWNLOADITEMLAYOUT = 40;

  private static final int LAYOUT_LISTITEMEVENTDATE = 41;

  private static final int LAYOUT_LISTITEMEVENTIMAGE = 42;

  private static final int LAYOUT_LISTITEMGENERICDATE = 43;

  private static final int LAYOUT_LISTITEMGENERICGRID = 44;

  private static final int LAYOUT_LISTITEMGENERICIMAGE = 45;

  private static final int LAYOUT_LISTITEMGENERICIMAGETITLE = 46;

  private static final int LAYOUT_LISTITEMGIVINGBANKACCOUNT = 47;

  private static final int LAYOUT_LISTITEMGIVINGCREDITCARD = 48;

  private static final int LAYOUT_LISTITEMGIVINGHISTORY = 49;

  private static final int LAYOUT_LISTITEMGIVINGNEWPAYMENTMETHOD = 50;

  private static final int LAYOUT_LISTITEMGROUP = 51;

  private static final int LAYOUT_LISTITEMGROUPADMINSEVENT = 52;

  private static final int LAYOUT_LISTITEMGROUPDETAILSADMIN = 53;

  private static final int LAYOUT_LISTITEMGROUPJOINREQUEST = 54;

  private static final int LAYOUT_LISTITEMGROUPMEMBERINVITE = 55;

  private static final int LAYOUT_LISTITEMGROUPMEMBERS = 56;

  private static final int LAYOUT_LISTITEMNEWSFEED = 57;

  private static final int LAYOUT_LISTITEMPODCASTDATE = 58;

  private static final int LAYOUT_LISTITEMPODCASTIMAGE = 59;

  private static final int LAYOUT_LISTITEMSEARCH = 60;

  private static final int LAYOUT_LISTITEMSERMONSERIE = 61;

  private static final int LAYOUT_LISTITEMSERMONSERIESLISTLASTPLAYED = 62;

  private static final int LAYOUT_MERGECHATMEMBERLIST = 63;

  private static final int LAYOUT_MERGEGROUPDETAILMEMBERLIST = 64;

  /**
   * Highest label, equal to the number of labels. The 65 passed to the SparseIntArray below is
   * only an initial size, and the array grows if more keys are put.
   */
  private static final int LAYOUT_MERGEGROUPLISTMEMBERLIST = 65;

  /**
   * Maps R.layout resource ids to the private labels above. SparseIntArray stores primitive ints
   * without boxing, and its get(key) answers 0 for any key never put. getDataBinder relies on that
   * 0 to recognise a layout this mapper does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(65);

  static {
    // Filled once during class initialization, before any method of this class can read it. For
    // example, after put(R.layout.fragment_bible, LAYOUT_FRAGMENTBIBLE),
    // get(R.layout.fragment_bible) yields 5 and the switch takes the fragment_bible case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_apps_chats, LAYOUT_ACTIVITYAPPSCHATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_people_group_details, LAYOUT_ACTIVITYPEOPLEGROUPDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about_us, LAYOUT_FRAGMENTABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_alert_detail, LAYOUT_FRAGMENTALERTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bible, LAYOUT_FRAGMENTBIBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat_room, LAYOUT_FRAGMENTCHATROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chats_list, LAYOUT_FRAGMENTCHATSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_detail, LAYOUT_FRAGMENTEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_invite_friends_bottom_sheet, LAYOUT_FRAGMENTGROUPINVITEFRIENDSBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_my_detail, LAYOUT_FRAGMENTGROUPMYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_my_detail_info, LAYOUT_FRAGMENTGROUPMYDETAILINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_my_detail_members, LAYOUT_FRAGMENTGROUPMYDETAILMEMBERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_other_detail, LAYOUT_FRAGMENTGROUPOTHERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_pending_requests_bottom_sheet, LAYOUT_FRAGMENTGROUPPENDINGREQUESTSBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_groups, LAYOUT_FRAGMENTGROUPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_groups_list, LAYOUT_FRAGMENTGROUPSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_photos_grid, LAYOUT_FRAGMENTPHOTOSGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_podcast_detail, LAYOUT_FRAGMENTPODCASTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prayerwall_post, LAYOUT_FRAGMENTPRAYERWALLPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_detail, LAYOUT_FRAGMENTVIDEODETAIL);
    // Resource folders share one R.layout id per layout name, so this single entry covers both the
    // default and the layout-small variant of the card item layout. Only the tag check inside the
    // switch tells the two apart.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_card_item_layout, LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_cards_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_horizontal_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_horizontal_text_layout, LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_vertical_item_layout, LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_vertical_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_horizontal_cards_list, LAYOUT_GRIDITEMHORIZONTALCARDSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_horizontal_cards_list_item, LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_listview_page_layout, LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_square_page_layout, LAYOUT_GRIDITEMSQUAREPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_stacked_page_layout, LAYOUT_GRIDITEMSTACKEDPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_thumbnail_page_layout, LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT);
    // List-item layouts get labels 33 to 62 in the same name order as their constants, so each put
    // pairs a resource with the constant of the same name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_alert, LAYOUT_LISTITEMALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat, LAYOUT_LISTITEMCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_line_event, LAYOUT_LISTITEMCHATLINEEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_line_newday, LAYOUT_LISTITEMCHATLINENEWDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_line_text, LAYOUT_LISTITEMCHATLINETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_member, LAYOUT_LISTITEMCHATMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_chat_member_exapanded, LAYOUT_LISTITEMCHATMEMBEREXAPANDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_download_item_layout, LAYOUT_LISTITEMDOWNLOADITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_event_date, LAYOUT_LISTITEMEVENTDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_event_image, LAYOUT_LISTITEMEVENTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_date, LAYOUT_LISTITEMGENERICDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_grid, LAYOUT_LISTITEMGENERICGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_image, LAYOUT_LISTITEMGENERICIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_image_title, LAYOUT_LISTITEMGENERICIMAGETITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_giving_bank_account, LAYOUT_LISTITEMGIVINGBANKACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_giving_credit_card, LAYOUT_LISTITEMGIVINGCREDITCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_giving_history, LAYOUT_LISTITEMGIVINGHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_giving_new_payment_method, LAYOUT_LISTITEMGIVINGNEWPAYMENTMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group, LAYOUT_LISTITEMGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_admins_event, LAYOUT_LISTITEMGROUPADMINSEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_details_admin, LAYOUT_LISTITEMGROUPDETAILSADMIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_join_request, LAYOUT_LISTITEMGROUPJOINREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_member_invite, LAYOUT_LISTITEMGROUPMEMBERINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_group_members, LAYOUT_LISTITEMGROUPMEMBERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_newsfeed, LAYOUT_LISTITEMNEWSFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_podcast_date, LAYOUT_LISTITEMPODCASTDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_podcast_image, LAYOUT_LISTITEMPODCASTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_search, LAYOUT_LISTITEMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_sermon_serie, LAYOUT_LISTITEMSERMONSERIE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_sermonserieslist_lastplayed, LAYOUT_LISTITEMSERMONSERIESLISTLASTPLAYED);
    // The last three entries are the merge_ layouts, labels 63 to 65. Each of the 65 puts uses a
    // different layout name and so a different key, so none overwrites an earlier one.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.merge_chat_member_list, LAYOUT_MERGECHATMEMBERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.merge_group_detail_member_list, LAYOUT_MERGEGROUPDETAILMEMBERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.merge_group_list_member_list, LAYOUT_MERGEGROUPLISTMEMBERLIST);
  }

  /**
   * Builds the binding for one inflated root view. It returns null when layoutId is not in
   * INTERNAL_LAYOUT_ID_LOOKUP, which tells the caller that this mapper does not handle that
   * layout. For a known layout it throws RuntimeException if the root view has no tag, and
   * IllegalArgumentException if the tag matches no variant of that layout. mComponent and view go
   * to the binding constructor unchanged.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View view, int layoutId) {
    // A miss gives 0, not an exception. An id this class never registered yields 0 here and goes
    // straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Any positive value is one of the 65 labels, because only those were put. The switch below
    // has a case for every one of them.
    if(localizedLayoutId > 0) {
      // The tags compared below have the form folder/name_0, for example
      // "layout/fragment_bible_0". For a layout with resource variants, this string is what
      // separates variants that share one layout id.
      final Object tag = view.getTag();
      // A known layout without a tag cannot be matched to a variant, so this path throws instead
      // of returning null. Returning null here would look the same as "not my layout" to the
      // caller.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case block either returns a new binding or throws, so no case falls through into the
      // next one and no labelled value reaches the return null after the switch.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPSCHATS: {
          // Calling equals on the literal is false for any tag that is not an equal String,
          // including a tag object of another type, and such a tag goes on to the throw below.
          if ("layout/activity_apps_chats_0".equals(tag)) {
            return new ChatsBindingImpl(mComponent, view);
          }
          // The message includes the received tag through string concatenation, which uses the
          // tag's toString(). When a view was inflated from a different layout, this shows which
          // one.
          throw new IllegalArgumentException("The tag for activity_apps_chats is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPEOPLEGROUPDETAILS: {
          // Binding class names do not always follow layout names; here
          // activity_people_group_details builds GroupDetailBindingImpl. Read the case to learn
          // which class a layout gets.
          if ("layout/activity_people_group_details_0".equals(tag)) {
            return new GroupDetailBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_people_group_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUTUS: {
          if ("layout/fragment_about_us_0".equals(tag)) {
            return new AboutUsBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALERTDETAIL: {
          if ("layout/fragment_alert_detail_0".equals(tag)) {
            return new AlertDetailBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alert_detail is invalid. Received: " + tag);
        }
        // Worked case: getDataBinder(c, v, R.layout.fragment_bible) with v's tag
        // "layout/fragment_bible_0" looks up label 5, reaches this case, passes the equals test
        // and returns a new BibleBindingImpl. With the tag "layout/fragment_about_us_0" it would
        // throw IllegalArgumentException instead.
        case  LAYOUT_FRAGMENTBIBLE: {
          if ("layout/fragment_bible_0".equals(tag)) {
            return new BibleBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bible is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATROOM: {
          if ("layout/fragment_chat_room_0".equals(tag)) {
            return new ChatRoomBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat_room is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATSLIST: {
          if ("layout/fragment_chats_list_0".equals(tag)) {
            return new ChatsListBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chats_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTDETAIL: {
          if ("layout/fragment_event_detail_0".equals(tag)) {
            return new EventDetailBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPINVITEFRIENDSBOTTOMSHEET: {
          if ("layout/fragment_group_invite_friends_bottom_sheet_0".equals(tag)) {
            return new GroupInviteFriendsBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_invite_friends_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPMYDETAIL: {
          if ("layout/fragment_group_my_detail_0".equals(tag)) {
            return new MyGroupDetailBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_my_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPMYDETAILINFO: {
          if ("layout/fragment_group_my_detail_info_0".equals(tag)) {
            return new MyGroupDetailInfoBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_my_detail_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPMYDETAILMEMBERS: {
          if ("layout/fragment_group_my_detail_members_0".equals(tag)) {
            return new MyGroupDetailMembersBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_my_detail_members is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPOTHERDETAIL: {
          if ("layout/fragment_group_other_detail_0".equals(tag)) {
            return new OtherGroupDetailBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_other_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPPENDINGREQUESTSBOTTOMSHEET: {
          if ("layout/fragment_group_pending_requests_bottom_sheet_0".equals(tag)) {
            // The bottom-sheet layout fragment_group_pending_requests_bottom_sheet builds
            // GroupsPendingJoinRequestsBindingImpl. As elsewhere, the pairing comes from this case
            // and not from any naming rule.
            return new GroupsPendingJoinRequestsBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_pending_requests_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPS: {
          if ("layout/fragment_groups_0".equals(tag)) {
            return new GroupsBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_groups is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPSLIST: {
          if ("layout/fragment_groups_list_0".equals(tag)) {
            return new GroupsListBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_groups_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOSGRID: {
          if ("layout/fragment_photos_grid_0".equals(tag)) {
            return new PhotosDetailBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photos_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPODCASTDETAIL: {
          if ("layout/fragment_podcast_detail_0".equals(tag)) {
            return new PodCastDetailBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_podcast_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRAYERWALLPOST: {
          if ("layout/fragment_prayerwall_post_0".equals(tag)) {
            return new PrayerWallPostDetailBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_prayerwall_post is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEODETAIL: {
          if ("layout/fragment_video_detail_0".equals(tag)) {
            return new VideoDetailBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_detail is invalid. Received: " + tag);
        }
        // The two tags are tried in order, the default folder first and then layout-small. They
        // differ, so at most one can match, and the order does not change the result.
        case  LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT: {
          if ("layout/griditem_featuredcontent_card_item_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsItemBindingImpl(mComponent, view);
          }
          // A root view inflated from the layout-small folder carries this tag and gets the Small
          // binding class, whose constructor takes the same two arguments as the default one.
          if ("layout-small/griditem_featuredcontent_card_item_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsItemBindingSmallImpl(mComponent, view);
          }
          // Reached only when the tag matches neither folder variant. The message names the layout
          // but not the folder, so the received tag is the only way to see which folder was
          // expected.
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_card_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_cards_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_cards_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_horizontal_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentHorizontalBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_horizontal_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALTEXTLAYOUT: {
          if ("layout/griditem_featuredcontent_horizontal_text_layout_0".equals(tag)) {
            return new FeaturedContentHorizontalItemTextImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_horizontal_text_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT: {
          if ("layout/griditem_featuredcontent_vertical_item_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentVerticalItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_vertical_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_vertical_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentVerticalBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_vertical_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMHORIZONTALCARDSLIST: {
          if ("layout/griditem_horizontal_cards_list_0".equals(tag)) {
            return new HorizontalCardListBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_horizontal_cards_list is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM: {
          if ("layout/griditem_horizontal_cards_list_item_0".equals(tag)) {
            return new HorizontalCardListItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_horizontal_cards_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT: {
          if ("layout/griditem_listview_page_layout_0".equals(tag)) {
            return new PageLayoutListViewBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_listview_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMSQUAREPAGELAYOUT: {
          if ("layout/griditem_square_page_layout_0".equals(tag)) {
            return new PageLayoutSquareBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_square_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMSTACKEDPAGELAYOUT: {
          if ("layout/griditem_stacked_page_layout_0".equals(tag)) {
            return new PageLayoutStackedBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_stacked_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT: {
          if ("layout/griditem_thumbnail_page_layout_0".equals(tag)) {
            return new PageLayoutThumbnailBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_thumbnail_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMALERT: {
          if ("layout/listitem_alert_0".equals(tag)) {
            return new AlertItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHAT: {
          if ("layout/listitem_chat_0".equals(tag)) {
            return new ChatsListItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHATLINEEVENT: {
          if ("layout/listitem_chat_line_event_0".equals(tag)) {
            return new ChatEventItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat_line_event is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHATLINENEWDAY: {
          if ("layout/listitem_chat_line_newday_0".equals(tag)) {
            return new ChatDayItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat_line_newday is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHATLINETEXT: {
          if ("layout/listitem_chat_line_text_0".equals(tag)) {
            return new ChatTextItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat_line_text is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHATMEMBER: {
          if ("layout/listitem_chat_member_0".equals(tag)) {
            return new ChatsMemberItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat_member is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHATMEMBEREXAPANDED: {
          if ("layout/listitem_chat_member_exapanded_0".equals(tag)) {
            return new ChatsMemberItemExpandedBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chat_member_exapanded is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDOWNLOADITEMLAYOUT: {
          if ("layout/listitem_download_item_layout_0".equals(tag)) {
            return new DownloadItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_download_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEVENTDATE: {
          if ("layout/listitem_event_date_0".equals(tag)) {
            return new EventDetailItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_event_date is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEVENTIMAGE: {
          if ("layout/listitem_event_image_0".equals(tag)) {
            return new EventImageItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_event_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICDATE: {
          if ("layout/listitem_generic_date_0".equals(tag)) {
            return new ItemDetailBindingImpl(mComponent, view);
          }
          // listitem_generic_date builds ItemDetailBindingImpl, another pairing that only this
          // case records.
          throw new IllegalArgumentException("The tag for listitem_generic_date is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICGRID: {
          if ("layout/listitem_generic_grid_0".equals(tag)) {
            return new StylableGridItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICIMAGE: {
          if ("layout/listitem_generic_image_0".equals(tag)) {
            return new ItemImageBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICIMAGETITLE: {
          if ("layout/listitem_generic_image_title_0".equals(tag)) {
            return new ItemImageTitleBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_image_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGIVINGBANKACCOUNT: {
          if ("layout/listitem_giving_bank_account_0".equals(tag)) {
            return new GivingBankAccountBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_giving_bank_account is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGIVINGCREDITCARD: {
          if ("layout/listitem_giving_credit_card_0".equals(tag)) {
            return new GivingCreditCardBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_giving_credit_card is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGIVINGHISTORY: {
          if ("layout/listitem_giving_history_0".equals(tag)) {
            return new GivingtemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_giving_history is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGIVINGNEWPAYMENTMETHOD: {
          if ("layout/listitem_giving_new_payment_method_0".equals(tag)) {
            return new GivingNewPaymentMethodBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_giving_new_payment_method is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGROUP: {
          if ("layout/listitem_group_0".equals(tag)) {
            return new GroupsItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_group is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGROUPADMINSEVENT: {
          if ("layout/listitem_group_admins_event_0".equals(tag)) {
            return new GroupEventItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_group_admins_event is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGROUPDETAILSADMIN: {
          if ("layout/listitem_group_details_admin_0".equals(tag)) {
            return new GroupsDetailsAdminItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_group_details_admin is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGROUPJOINREQUEST: {
          if ("layout/listitem_group_join_request_0".equals(tag)) {
            return new GroupJoinRequestItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_group_join_request is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGROUPMEMBERINVITE: {
          if ("layout/listitem_group_member_invite_0".equals(tag)) {
            return new MyGroupDetailsMembersInviteItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_group_member_invite is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGROUPMEMBERS: {
          if ("layout/listitem_group_members_0".equals(tag)) {
            return new MyGroupDetailsMembersItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_group_members is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNEWSFEED: {
          if ("layout/listitem_newsfeed_0".equals(tag)) {
            return new NewsFeedItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_newsfeed is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPODCASTDATE: {
          if ("layout/listitem_podcast_date_0".equals(tag)) {
            return new PodCastDateItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_podcast_date is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPODCASTIMAGE: {
          if ("layout/listitem_podcast_image_0".equals(tag)) {
            return new PodcastImageItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_podcast_image is invalid. Received: " + tag);
        }
        // listitem_search builds ChurchBindingImpl. Search the switch, not the class names, when
        // tracing which binding a list row uses.
        case  LAYOUT_LISTITEMSEARCH: {
          if ("layout/listitem_search_0".equals(tag)) {
            return new ChurchBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_search is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSERMONSERIE: {
          if ("layout/listitem_sermon_serie_0".equals(tag)) {
            return new SermonSerieItemBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_sermon_serie is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSERMONSERIESLISTLASTPLAYED: {
          if ("layout/listitem_sermonserieslist_lastplayed_0".equals(tag)) {
            return new SermonSeriesListLastPlayedBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_sermonserieslist_lastplayed is invalid. Received: " + tag);
        }
        case  LAYOUT_MERGECHATMEMBERLIST: {
          if ("layout/merge_chat_member_list_0".equals(tag)) {
            return new ChatsMembersListBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for merge_chat_member_list is invalid. Received: " + tag);
        }
        case  LAYOUT_MERGEGROUPDETAILMEMBERLIST: {
          if ("layout/merge_group_detail_member_list_0".equals(tag)) {
            return new GroupDetailsMembersListBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for merge_group_detail_member_list is invalid. Received: " + tag);
        }
        // Last case, label 65. A new layout needs a new case here in addition to its label and
        // both lookup tables; without the case, its label would pass the > 0 test and reach the
        // return null below.
        case  LAYOUT_MERGEGROUPLISTMEMBERLIST: {
          if ("layout/merge_group_list_member_list_0".equals(tag)) {
            return new GroupListMembersListBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for merge_group_list_member_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, meaning the layout is not in this class's table,
    // because every labelled case returns or throws.
    return null;
  }

  /**
   * Overload that receives an array of root views instead of a single view. It returns null for a
   * null or empty array and for a layout outside the table. For a known layout it checks only that
   * views[0] has a tag, throwing RuntimeException if it does not, and then returns null, because
   * it has no per-layout cases.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View[] views,
      int layoutId) {
    // This check runs before views[0] is read below. That read would otherwise throw
    // NullPointerException for a null array or ArrayIndexOutOfBoundsException for an empty one.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup and the same 0-for-unknown rule as in the single-view overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the tags of the other views in the array are not looked
      // at.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // The same null comes back after a successful tag check and for a layout outside the table, so
    // the result alone does not tell these two cases apart.
    return null;
  }

  /**
   * Reverse lookup from a root view's tag to its R.layout id, returning 0 when there is no answer,
   * the same meaning 0 has in INTERNAL_LAYOUT_ID_LOOKUP. Both folder tags of the card item layout
   * resolve to one id. For example, "layout/listitem_alert_0" gives R.layout.listitem_alert, and
   * "layout/unknown_0" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching InnerLayoutIdLookup, so a null tag alone never causes
    // that holder class to be initialized.
    if (tag == null) {
      return 0;
    }
    // The map holds boxed Integers, and null here means the tag has no entry.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only on the non-null branch, because unboxing a null Integer would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name through InnerBrLookup. Only ids 0 and 1 are registered,
   * so convertBrIdToString(1) gives "isSmallSize". SparseArray.get returns null for any other id,
   * and this method passes that null to the caller unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    // No fallback is applied here: an unknown id yields null, not an empty string.
    return tmpVal;
  }

  /**
   * Builds a new list on each call and puts into it a newly created mapper from the data binding
   * library's base adapters package. This lets the caller consult that mapper for ids this class
   * does not know; the list does not include this mapper itself.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Initial capacity 1 matches the single element added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class, so the table is built when sKeys is first read, on the first
   * convertBrIdToString call, and not when the outer class is loaded. Class initialization rules
   * make that first build happen exactly once, even when several threads arrive together.
   */
  private static class InnerBrLookup {
    /**
     * Initial capacity 2 matches the two entries put below; the keys are the binding variable ids
     * that convertBrIdToString receives.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 is registered under the name "_all" and id 1 under "isSmallSize". These are the only
      // two names this mapper can return.
      sKeys.put(0, "_all");
      sKeys.put(1, "isSmallSize");
    }
  }

  /**
   * Same holder pattern: the map is built on the first getLayoutId call with a non-null tag and is
   * only read after that.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 66 entries against 65 labels, because the card item layout has one key for each of its two
     * folders. Every other layout has exactly one key.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(66);

    static {
      // Each key is the same literal that the switch in getDataBinder compares against. A key
      // changed here but not there, or the reverse, makes getLayoutId and getDataBinder disagree
      // about that layout.
      sKeys.put("layout/activity_apps_chats_0", R.layout.activity_apps_chats);
      sKeys.put("layout/activity_people_group_details_0", R.layout.activity_people_group_details);
      sKeys.put("layout/fragment_about_us_0", R.layout.fragment_about_us);
      sKeys.put("layout/fragment_alert_detail_0", R.layout.fragment_alert_detail);
      sKeys.put("layout/fragment_bible_0", R.layout.fragment_bible);
      sKeys.put("layout/fragment_chat_room_0", R.layout.fragment_chat_room);
      sKeys.put("layout/fragment_chats_list_0", R.layout.fragment_chats_list);
      sKeys.put("layout/fragment_event_detail_0", R.layout.fragment_event_detail);
      sKeys.put("layout/fragment_group_invite_friends_bottom_sheet_0", R.layout.fragment_group_invite_friends_bottom_sheet);
      sKeys.put("layout/fragment_group_my_detail_0", R.layout.fragment_group_my_detail);
      sKeys.put("layout/fragment_group_my_detail_info_0", R.layout.fragment_group_my_detail_info);
      sKeys.put("layout/fragment_group_my_detail_members_0", R.layout.fragment_group_my_detail_members);
      sKeys.put("layout/fragment_group_other_detail_0", R.layout.fragment_group_other_detail);
      sKeys.put("layout/fragment_group_pending_requests_bottom_sheet_0", R.layout.fragment_group_pending_requests_bottom_sheet);
      sKeys.put("layout/fragment_groups_0", R.layout.fragment_groups);
      sKeys.put("layout/fragment_groups_list_0", R.layout.fragment_groups_list);
      sKeys.put("layout/fragment_photos_grid_0", R.layout.fragment_photos_grid);
      sKeys.put("layout/fragment_podcast_detail_0", R.layout.fragment_podcast_detail);
      sKeys.put("layout/fragment_prayerwall_post_0", R.layout.fragment_prayerwall_post);
      sKeys.put("layout/fragment_video_detail_0", R.layout.fragment_video_detail);
      sKeys.put("layout/griditem_featuredcontent_card_item_layout_0", R.layout.griditem_featuredcontent_card_item_layout);
      // Second key with the same value as the line above. Both folder variants of the card item
      // layout resolve to one resource id, which INTERNAL_LAYOUT_ID_LOOKUP then turns into label
      // 21.
      sKeys.put("layout-small/griditem_featuredcontent_card_item_layout_0", R.layout.griditem_featuredcontent_card_item_layout);
      sKeys.put("layout/griditem_featuredcontent_cards_page_layout_0", R.layout.griditem_featuredcontent_cards_page_layout);
      sKeys.put("layout/griditem_featuredcontent_horizontal_page_layout_0", R.layout.griditem_featuredcontent_horizontal_page_layout);
      sKeys.put("layout/griditem_featuredcontent_horizontal_text_layout_0", R.layout.griditem_featuredcontent_horizontal_text_layout);
      sKeys.put("layout/griditem_featuredcontent_vertical_item_layout_0", R.layout.griditem_featuredcontent_vertical_item_layout);
      sKeys.put("layout/griditem_featuredcontent_vertical_page_layout_0", R.layout.griditem_featuredcontent_vertical_page_layout);
      sKeys.put("layout/griditem_horizontal_cards_list_0", R.layout.griditem_horizontal_cards_list);
      sKeys.put("layout/griditem_horizontal_cards_list_item_0", R.layout.griditem_horizontal_cards_list_item);
      sKeys.put("layout/griditem_listview_page_layout_0", R.layout.griditem_listview_page_layout);
      sKeys.put("layout/griditem_square_page_layout_0", R.layout.griditem_square_page_layout);
      sKeys.put("layout/griditem_stacked_page_layout_0", R.layout.griditem_stacked_page_layout);
      sKeys.put("layout/griditem_thumbnail_page_layout_0", R.layout.griditem_thumbnail_page_layout);
      sKeys.put("layout/listitem_alert_0", R.layout.listitem_alert);
      sKeys.put("layout/listitem_chat_0", R.layout.listitem_chat);
      sKeys.put("layout/listitem_chat_line_event_0", R.layout.listitem_chat_line_event);
      sKeys.put("layout/listitem_chat_line_newday_0", R.layout.listitem_chat_line_newday);
      sKeys.put("layout/listitem_chat_line_text_0", R.layout.listitem_chat_line_text);
      sKeys.put("layout/listitem_chat_member_0", R.layout.listitem_chat_member);
      sKeys.put("layout/listitem_chat_member_exapanded_0", R.layout.listitem_chat_member_exapanded);
      sKeys.put("layout/listitem_download_item_layout_0", R.layout.listitem_download_item_layout);
      sKeys.put("layout/listitem_event_date_0", R.layout.listitem_event_date);
      sKeys.put("layout/listitem_event_image_0", R.layout.listitem_event_image);
      sKeys.put("layout/listitem_generic_date_0", R.layout.listitem_generic_date);
      sKeys.put("layout/listitem_generic_grid_0", R.layout.listitem_generic_grid);
      sKeys.put("layout/listitem_generic_image_0", R.layout.listitem_generic_image);
      sKeys.put("layout/listitem_generic_image_title_0", R.layout.listitem_generic_image_title);
      sKeys.put("layout/listitem_giving_bank_account_0", R.layout.listitem_giving_bank_account);
      sKeys.put("layout/listitem_giving_credit_card_0", R.layout.listitem_giving_credit_card);
      sKeys.put("layout/listitem_giving_history_0", R.layout.listitem_giving_history);
      sKeys.put("layout/listitem_giving_new_payment_method_0", R.layout.listitem_giving_new_payment_method);
      sKeys.put("layout/listitem_group_0", R.layout.listitem_group);
      sKeys.put("layout/listitem_group_admins_event_0", R.layout.listitem_group_admins_event);
      sKeys.put("layout/listitem_group_details_admin_0", R.layout.listitem_group_details_admin);
      sKeys.put("layout/listitem_group_join_request_0", R.layout.listitem_group_join_request);
      sKeys.put("layout/listitem_group_member_invite_0", R.layout.listitem_group_member_invite);
      sKeys.put("layout/listitem_group_members_0", R.layout.listitem_group_members);
      sKeys.put("layout/listitem_newsfeed_0", R.layout.listitem_newsfeed);
      sKeys.put("layout/listitem_podcast_date_0", R.layout.listitem_podcast_date);
      sKeys.put("layout/listitem_podcast_image_0", R.layout.listitem_podcast_image);
      // Like its switch case, this key pairs the tag "layout/listitem_search_0" only with
      // R.layout.listitem_search; the binding class chosen for it plays no part in this map.
      sKeys.put("layout/listitem_search_0", R.layout.listitem_search);
      sKeys.put("layout/listitem_sermon_serie_0", R.layout.listitem_sermon_serie);
      sKeys.put("layout/listitem_sermonserieslist_lastplayed_0", R.layout.listitem_sermonserieslist_lastplayed);
      // The three merge_ layouts close the map, matching labels 63 to 65. HashMap order is
      // unrelated to insertion order, so the order of these puts has no effect on lookups.
      sKeys.put("layout/merge_chat_member_list_0", R.layout.merge_chat_member_list);
      sKeys.put("layout/merge_group_detail_member_list_0", R.layout.merge_group_detail_member_list);
      sKeys.put("layout/merge_group_list_member_list_0", R.layout.merge_group_list_member_list);
    }
  }
}
