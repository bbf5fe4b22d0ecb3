/*
 * Turns a layout resource id and its inflated root view into the matching generated binding class.
 * The layout id first becomes a small local code through INTERNAL_LAYOUT_ID_LOOKUP. The root
 * view's tag must then match the expected string before a binding is built. collectDependencies
 * adds the library's base adapter mapper alongside this one.
 */
package com.teldelio.accountbook.base;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import unnamed.LayoutAccountOrPwdInputBinding;
import unnamed.LayoutEmptyViewBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an unknown key, and 0 is read
   * as not handled.
   */
  final static  int LAYOUT_LAYOUTACCOUNTORPWDINPUT = 1;

  final static  int LAYOUT_LAYOUTEMPTYVIEW = 2;

  public final static  SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_account_or_pwd_input, LAYOUT_LAYOUTACCOUNTORPWDINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_empty_view, LAYOUT_LAYOUTEMPTYVIEW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.layout_empty_view maps to 2, which selects the empty-view case; any
    // other layout yields 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new  RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTACCOUNTORPWDINPUT: {
          if("layout/layout_account_or_pwd_input_0".equals(tag)) {
            return new  LayoutAccountOrPwdInputBinding(component, view);
          }
          throw new  IllegalArgumentException("The tag for layout_account_or_pwd_input is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEMPTYVIEW: {
          if("layout/layout_empty_view_0".equals(tag)) {
            return new  LayoutEmptyViewBinding(component, view);
          }
          throw new  IllegalArgumentException("The tag for layout_empty_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. This method returns null in every case, throwing
      // only when a known layout's first view has no tag.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new  RuntimeException("view must have a tag");
      }
    }
    return null;
  }

}
