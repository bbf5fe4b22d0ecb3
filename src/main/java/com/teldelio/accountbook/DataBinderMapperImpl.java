/*
 * Turns an Android layout resource id and an inflated root view into the matching typed binding
 * object from the unnamed package, and names the other mappers that handle layouts this one does
 * not know. A static table converts each R.layout id into a small local number, and getDataBinder
 * switches on that number, checks the root view's tag against the expected string, and builds the
 * binding. collectDependencies hands the data binding runtime two further mappers to consult. The
 * table is filled once when the class loads, before either getDataBinder overload can read it, and
 * it is not changed afterwards.
 */
package com.teldelio.accountbook;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import unnamed.ActivityMainBinding;
import unnamed.FragmentAboutUsBinding;
import unnamed.FragmentAccountLoginBinding;
import unnamed.FragmentAccountManagementBinding;
import unnamed.FragmentAddCategoryBinding;
import unnamed.FragmentAppWidgetsBinding;
import unnamed.FragmentBillDetailBinding;
import unnamed.FragmentBillListBinding;
import unnamed.FragmentBookDetailBinding;
import unnamed.FragmentBookOperationRecordBinding;
import unnamed.FragmentBooksBinding;
import unnamed.FragmentCategoryManagerBinding;
import unnamed.FragmentEditBillBinding;
import unnamed.FragmentEditBookBinding;
import unnamed.FragmentFeedbackBinding;
import unnamed.FragmentHomeBinding;
import unnamed.FragmentListBinding;
import unnamed.FragmentLoginBinding;
import unnamed.FragmentMeBinding;
import unnamed.FragmentModifyPwdBinding;
import unnamed.FragmentRegisterBinding;
import unnamed.FragmentSampleBinding;
import unnamed.FragmentSearchBinding;
import unnamed.FragmentSplashBinding;
import unnamed.FragmentStatisticsBinding;
import unnamed.FragmentStatisticsDetailBinding;
import unnamed.FragmentWebviewBinding;
import unnamed.LayoutBillListItemBinding;
import unnamed.LayoutBookDetailMembersItemBinding;
import unnamed.LayoutBookFrameBinding;
import unnamed.LayoutBooksItemBinding;
import unnamed.LayoutCategoriesItemBinding;
import unnamed.LayoutChartMarkerViewBinding;
import unnamed.LayoutOperationRecordsItemBinding;
import unnamed.LayoutStatChartListItemBinding;
import unnamed.LayoutStatCustomTimeSelectorBinding;
import unnamed.LayoutStatisticsAnimOptionBinding;
import unnamed.LayoutStatisticsDetailListItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Each layout gets its own local number, and a binding class is chosen only when the layout id is
 * known and the view's tag matches. An unknown layout id gives null, while a known id with a
 * missing or wrong tag throws.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold. Zero can therefore only mean "not one of this mapper's layouts", and the > 0 checks
   * below depend on no constant ever being 0.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  /**
   * The numbers run without gaps in the same order as the imports. A new layout needs a new unique
   * positive constant, a put in the static block and a case in the switch.
   */
  private static final int LAYOUT_FRAGMENTABOUTUS = 2;

  private static final int LAYOUT_FRAGMENTACCOUNTLOGIN = 3;

  private static final int LAYOUT_FRAGMENTACCOUNTMANAGEMENT = 4;

  private static final int LAYOUT_FRAGMENTADDCATEGORY = 5;

  private static final int LAYOUT_FRAGMENTAPPWIDGETS = 6;

  private static final int LAYOUT_FRAGMENTBILLDETAIL = 7;

  private static final int LAYOUT_FRAGMENTBILLLIST = 8;

  private static final int LAYOUT_FRAGMENTBOOKDETAIL = 9;

  private static final int LAYOUT_FRAGMENTBOOKOPERATIONRECORD = 10;

  private static final int LAYOUT_FRAGMENTBOOKS = 11;

  private static final int LAYOUT_FRAGMENTCATEGORYMANAGER = 12;

  private static final int LAYOUT_FRAGMENTEDITBILL = 13;

  private static final int LAYOUT_FRAGMENTEDITBOOK = 14;

  private static final int LAYOUT_FRAGMENTFEEDBACK = 15;

  private static final int LAYOUT_FRAGMENTHOME = 16;

  private static final int LAYOUT_FRAGMENTLIST = 17;

  private static final int LAYOUT_FRAGMENTLOGIN = 18;

  private static final int LAYOUT_FRAGMENTME = 19;

  private static final int LAYOUT_FRAGMENTMODIFYPWD = 20;

  private static final int LAYOUT_FRAGMENTREGISTER = 21;

  private static final int LAYOUT_FRAGMENTSAMPLE = 22;

  private static final int LAYOUT_FRAGMENTSEARCH = 23;

  private static final int LAYOUT_FRAGMENTSPLASH = 24;

  private static final int LAYOUT_FRAGMENTSTATISTICS = 25;

  private static final int LAYOUT_FRAGMENTSTATISTICSDETAIL = 26;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 27;

  /**
   * From here on the constants cover the smaller item, frame and selector layouts rather than
   * whole screens. They are handled the same way as the screen layouts.
   */
  private static final int LAYOUT_LAYOUTBILLLISTITEM = 28;

  private static final int LAYOUT_LAYOUTBOOKDETAILMEMBERSITEM = 29;

  private static final int LAYOUT_LAYOUTBOOKFRAME = 30;

  private static final int LAYOUT_LAYOUTBOOKSITEM = 31;

  private static final int LAYOUT_LAYOUTCATEGORIESITEM = 32;

  private static final int LAYOUT_LAYOUTCHARTMARKERVIEW = 33;

  private static final int LAYOUT_LAYOUTOPERATIONRECORDSITEM = 34;

  private static final int LAYOUT_LAYOUTSTATCHARTLISTITEM = 35;

  private static final int LAYOUT_LAYOUTSTATCUSTOMTIMESELECTOR = 36;

  private static final int LAYOUT_LAYOUTSTATISTICSANIMOPTION = 37;

  /**
   * This is the highest local number, 38. It equals both the constant count and the capacity given
   * to the lookup table.
   */
  private static final int LAYOUT_LAYOUTSTATISTICSDETAILLISTITEM = 38;

  /**
   * Maps R.layout resource ids (keys) to the local constants (values). The initial capacity of 38
   * fits the 38 puts below, so filling the table should not need to grow it. The table is public
   * and mutable, so any later put from elsewhere would change what getDataBinder accepts.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(38);

  static {
    // Every put pairs one resource id with one constant, and both getDataBinder overloads depend
    // on this static block running first. If two resource ids ever shared a value, the later put
    // would win for that key. The key here is activity_main_native, while the switch case for this
    // constant compares the tag with "layout/activity_main_0".
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_native, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about_us, LAYOUT_FRAGMENTABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_login, LAYOUT_FRAGMENTACCOUNTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_management, LAYOUT_FRAGMENTACCOUNTMANAGEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_category, LAYOUT_FRAGMENTADDCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_app_widgets, LAYOUT_FRAGMENTAPPWIDGETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bill_detail, LAYOUT_FRAGMENTBILLDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bill_list, LAYOUT_FRAGMENTBILLLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_book_detail, LAYOUT_FRAGMENTBOOKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_book_operation_record, LAYOUT_FRAGMENTBOOKOPERATIONRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_books, LAYOUT_FRAGMENTBOOKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category_manager, LAYOUT_FRAGMENTCATEGORYMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_bill, LAYOUT_FRAGMENTEDITBILL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_book, LAYOUT_FRAGMENTEDITBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_feedback, LAYOUT_FRAGMENTFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_list, LAYOUT_FRAGMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_me, LAYOUT_FRAGMENTME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_modify_pwd, LAYOUT_FRAGMENTMODIFYPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_register, LAYOUT_FRAGMENTREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sample, LAYOUT_FRAGMENTSAMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_splash, LAYOUT_FRAGMENTSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_statistics, LAYOUT_FRAGMENTSTATISTICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_statistics_detail, LAYOUT_FRAGMENTSTATISTICSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_webview, LAYOUT_FRAGMENTWEBVIEW);
    // The item and frame layouts are registered like the screens. Any view inflated from them
    // still needs a root tag, or getDataBinder throws.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_bill_list_item, LAYOUT_LAYOUTBILLLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_book_detail_members_item, LAYOUT_LAYOUTBOOKDETAILMEMBERSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_book_frame, LAYOUT_LAYOUTBOOKFRAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_books_item, LAYOUT_LAYOUTBOOKSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_categories_item, LAYOUT_LAYOUTCATEGORIESITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_chart_marker_view, LAYOUT_LAYOUTCHARTMARKERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_operation_records_item, LAYOUT_LAYOUTOPERATIONRECORDSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_stat_chart_list_item, LAYOUT_LAYOUTSTATCHARTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_stat_custom_time_selector, LAYOUT_LAYOUTSTATCUSTOMTIMESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_statistics_anim_option, LAYOUT_LAYOUTSTATISTICSANIMOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_statistics_detail_list_item, LAYOUT_LAYOUTSTATISTICSDETAILLISTITEM);
  }

  /**
   * Returns the other mappers the runtime should also ask. The list holds the library's
   * base-adapters mapper and the mapper in the base subpackage, in that order.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized for the two mappers added next. A new ArrayList is built on every call, so
    // callers get a fresh list each time.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // This mapper has the same simple class name but lives in the base subpackage. It is named in
    // full so it does not clash with this class.
    result.add(new com.teldelio.accountbook.base.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view. It works in three steps: translate layoutId through
   * the table, require a tag on the view, then match that tag against the string expected for that
   * layout. The result is null only when layoutId is not in the table; every other failure throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that was never registered comes back as 0. For example, an id owned by one of
    // the dependency mappers gives 0, and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The tag check sits inside this branch. A view with no tag is only rejected when the layout
    // belongs to this mapper; for unknown layouts it is never looked at.
    if(localizedLayoutId > 0) {
      // The view passed in must be the root of the inflated layout, since its tag is the only
      // thing used to confirm which layout it came from.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be checked, so the method throws a
      // RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with one fixed string and then constructs one binding class.
      // For example, R.layout.fragment_home looks up to 16 and reaches LAYOUT_FRAGMENTHOME. A tag
      // of "layout/fragment_home_0" then returns a new FragmentHomeBinding.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // The string literal is the receiver of equals, and the tag is an Object. A tag that is
          // not a String, or that differs in any character, fails the match and leads to the throw
          // below.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          // A mismatch means the view does not come from the layout that layoutId names. The
          // message includes the received tag to help trace where the wrong view came from.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // This case and the ones after it follow the same pattern. The layout's resource name is
        // turned into the tag "layout/<name>_0", and any other tag throws IllegalArgumentException
        // with that name in the message.
        case  LAYOUT_FRAGMENTABOUTUS: {
          if ("layout/fragment_about_us_0".equals(tag)) {
            return new FragmentAboutUsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTLOGIN: {
          if ("layout/fragment_account_login_0".equals(tag)) {
            return new FragmentAccountLoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTMANAGEMENT: {
          if ("layout/fragment_account_management_0".equals(tag)) {
            return new FragmentAccountManagementBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_management is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDCATEGORY: {
          if ("layout/fragment_add_category_0".equals(tag)) {
            return new FragmentAddCategoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_category is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPWIDGETS: {
          if ("layout/fragment_app_widgets_0".equals(tag)) {
            return new FragmentAppWidgetsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_widgets is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBILLDETAIL: {
          if ("layout/fragment_bill_detail_0".equals(tag)) {
            return new FragmentBillDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bill_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBILLLIST: {
          if ("layout/fragment_bill_list_0".equals(tag)) {
            return new FragmentBillListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bill_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOOKDETAIL: {
          if ("layout/fragment_book_detail_0".equals(tag)) {
            return new FragmentBookDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_book_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOOKOPERATIONRECORD: {
          if ("layout/fragment_book_operation_record_0".equals(tag)) {
            return new FragmentBookOperationRecordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_book_operation_record is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBOOKS: {
          if ("layout/fragment_books_0".equals(tag)) {
            return new FragmentBooksBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_books is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATEGORYMANAGER: {
          if ("layout/fragment_category_manager_0".equals(tag)) {
            return new FragmentCategoryManagerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_category_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITBILL: {
          if ("layout/fragment_edit_bill_0".equals(tag)) {
            return new FragmentEditBillBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_bill is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITBOOK: {
          if ("layout/fragment_edit_book_0".equals(tag)) {
            return new FragmentEditBookBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_book is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEEDBACK: {
          if ("layout/fragment_feedback_0".equals(tag)) {
            return new FragmentFeedbackBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feedback is invalid. Received: " + tag);
        }
        // Trace for this case: with layoutId R.layout.fragment_home and tag
        // "layout/fragment_home_0", the lookup gives 16. A tag of "layout/fragment_home_1" would
        // instead throw, naming fragment_home.
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIST: {
          if ("layout/fragment_list_0".equals(tag)) {
            return new FragmentListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTME: {
          if ("layout/fragment_me_0".equals(tag)) {
            return new FragmentMeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_me is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMODIFYPWD: {
          if ("layout/fragment_modify_pwd_0".equals(tag)) {
            return new FragmentModifyPwdBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_modify_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTER: {
          if ("layout/fragment_register_0".equals(tag)) {
            return new FragmentRegisterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSAMPLE: {
          if ("layout/fragment_sample_0".equals(tag)) {
            return new FragmentSampleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sample is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if ("layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSPLASH: {
          if ("layout/fragment_splash_0".equals(tag)) {
            return new FragmentSplashBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTATISTICS: {
          if ("layout/fragment_statistics_0".equals(tag)) {
            return new FragmentStatisticsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_statistics is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTATISTICSDETAIL: {
          if ("layout/fragment_statistics_detail_0".equals(tag)) {
            return new FragmentStatisticsDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_statistics_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if ("layout/fragment_webview_0".equals(tag)) {
            return new FragmentWebviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
        // Item layouts use the same single-view path. Each view inflated for a list item is
        // checked on its own tag, so a reused view must keep the tag of its own layout.
        case  LAYOUT_LAYOUTBILLLISTITEM: {
          if ("layout/layout_bill_list_item_0".equals(tag)) {
            return new LayoutBillListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_bill_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBOOKDETAILMEMBERSITEM: {
          if ("layout/layout_book_detail_members_item_0".equals(tag)) {
            return new LayoutBookDetailMembersItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_book_detail_members_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBOOKFRAME: {
          if ("layout/layout_book_frame_0".equals(tag)) {
            return new LayoutBookFrameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_book_frame is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTBOOKSITEM: {
          if ("layout/layout_books_item_0".equals(tag)) {
            return new LayoutBooksItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_books_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCATEGORIESITEM: {
          if ("layout/layout_categories_item_0".equals(tag)) {
            return new LayoutCategoriesItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_categories_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCHARTMARKERVIEW: {
          if ("layout/layout_chart_marker_view_0".equals(tag)) {
            return new LayoutChartMarkerViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_chart_marker_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTOPERATIONRECORDSITEM: {
          if ("layout/layout_operation_records_item_0".equals(tag)) {
            return new LayoutOperationRecordsItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_operation_records_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTATCHARTLISTITEM: {
          if ("layout/layout_stat_chart_list_item_0".equals(tag)) {
            return new LayoutStatChartListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_stat_chart_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTATCUSTOMTIMESELECTOR: {
          if ("layout/layout_stat_custom_time_selector_0".equals(tag)) {
            return new LayoutStatCustomTimeSelectorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_stat_custom_time_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSTATISTICSANIMOPTION: {
          if ("layout/layout_statistics_anim_option_0".equals(tag)) {
            return new LayoutStatisticsAnimOptionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_statistics_anim_option is invalid. Received: " + tag);
        }
        // The last case covers local number 38. The switch has no default because every value
        // stored in the table has a case here. A value put into the table without a matching case
        // would fall out of the switch and return null.
        case  LAYOUT_LAYOUTSTATISTICSDETAILLISTITEM: {
          if ("layout/layout_statistics_detail_list_item_0".equals(tag)) {
            return new LayoutStatisticsDetailListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_statistics_detail_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0. Returning null, rather than throwing, lets the caller
    // try the other mappers listed by collectDependencies.
    return null;
  }

  /**
   * Overload for a layout given as several root views. It returns null for every input, and throws
   * only when the layout is known and the first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] is never read on an empty
    // array.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same table as the single-view overload, so the same ids count as known and an unknown id
    // gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. Tags on the rest of the array are not read, and a
      // non-null tag is not compared with any expected string.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every known layout passes through to this return as well as every unknown one. Callers
    // therefore never get a binding from this overload and must use the single-view one.
    return null;
  }
}
