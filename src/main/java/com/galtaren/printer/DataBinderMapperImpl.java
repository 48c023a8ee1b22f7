/*
 * Maps Android layout resource ids and root-view tags to the generated binding classes for 22
 * layouts. getDataBinder first turns a layout id into a small internal id through
 * INTERNAL_LAYOUT_ID_LOOKUP. A switch on that id then checks the root view's tag and builds the
 * matching binding. getLayoutId goes the other way, from a tag string back to a resource id
 * through InnerLayoutIdLookup. convertBrIdToString turns binding variable ids into names through
 * InnerBrLookup. All three tables are static and filled once; they must list the same layouts with
 * the same tag strings for the lookups to agree.
 */
package com.galtaren.printer;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.galtaren.printer.databinding.ActionbarTitleBindingImpl;
import com.galtaren.printer.databinding.ActivityAlertDialogBindingImpl;
import com.galtaren.printer.databinding.ActivityBluetoothDeviceListBindingImpl;
import com.galtaren.printer.databinding.ActivityDownApkBindingImpl;
import com.galtaren.printer.databinding.ActivityEmailBindingImpl;
import com.galtaren.printer.databinding.ActivityImageBindingImpl;
import com.galtaren.printer.databinding.ActivityListBindingImpl;
import com.galtaren.printer.databinding.ActivityListsBindingImpl;
import com.galtaren.printer.databinding.ActivityMainBindingImpl;
import com.galtaren.printer.databinding.ActivityMyWebViewBindingImpl;
import com.galtaren.printer.databinding.ActivityPdfviewBindingImpl;
import com.galtaren.printer.databinding.ActivityPrinterStyleDialogBindingImpl;
import com.galtaren.printer.databinding.ActivitySettingBindingImpl;
import com.galtaren.printer.databinding.ActivitySmsListBindingImpl;
import com.galtaren.printer.databinding.ActivityStartBindingImpl;
import com.galtaren.printer.databinding.ActivityUsbDeviceListBindingImpl;
import com.galtaren.printer.databinding.ActivityWifiDeviceBindingImpl;
import com.galtaren.printer.databinding.ActivityWordViewBindingImpl;
import com.galtaren.printer.databinding.AdapterImageBindingImpl;
import com.galtaren.printer.databinding.AdapterListBindingImpl;
import com.galtaren.printer.databinding.AdapterSmsBindingImpl;
import com.galtaren.printer.databinding.ChangeColorTitleBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * For ids or tags it does not know, every lookup here returns null or 0 rather than throwing; it
 * throws only for a known layout whose root view has a missing or wrong tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats 0 as not found. The ids need only be distinct and positive; their order
   * carries no meaning.
   */
  private static final int LAYOUT_ACTIONBARTITLE = 1;

  private static final int LAYOUT_ACTIVITYALERTDIALOG = 2;

  private static final int LAYOUT_ACTIVITYBLUETOOTHDEVICELIST = 3;

  private static final int LAYOUT_ACTIVITYDOWNAPK = 4;

  private static final int LAYOUT_ACTIVITYEMAIL = 5;

  private static final int LAYOUT_ACTIVITYIMAGE = 6;

  private static final int LAYOUT_ACTIVITYLIST = 7;

  private static final int LAYOUT_ACTIVITYLISTS = 8;

  private static final int LAYOUT_ACTIVITYMAIN = 9;

  private static final int LAYOUT_ACTIVITYMYWEBVIEW = 10;

  private static final int LAYOUT_ACTIVITYPDFVIEW = 11;

  private static final int LAYOUT_ACTIVITYPRINTERSTYLEDIALOG = 12;

  private static final int LAYOUT_ACTIVITYSMSLIST = 13;

  private static final int LAYOUT_ACTIVITYSTART = 14;

  private static final int LAYOUT_ACTIVITYUSBDEVICELIST = 15;

  private static final int LAYOUT_ACTIVITYWIFIDEVICE = 16;

  private static final int LAYOUT_ACTIVITYWORDVIEW = 17;

  private static final int LAYOUT_ADAPTERIMAGE = 18;

  private static final int LAYOUT_ADAPTERLIST = 19;

  private static final int LAYOUT_ADAPTERSMS = 20;

  private static final int LAYOUT_CHANGECOLORTITLEBAR = 21;

  /**
   * Numbered 22 though it sits after change_color_title_bar in every table; the switch matches by
   * value, so position does not matter.
   */
  private static final int LAYOUT_ACTIVITYSETTING = 22;

  /**
   * Translates resource ids, which are large and not contiguous, into the small internal ids 1..22
   * the switch uses. Capacity 22 matches the entry count.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Runs once when the class is initialized. Each layout needs one entry here, a case in
    // getDataBinder and a tag entry in InnerLayoutIdLookup. A layout missing from this table makes
    // getDataBinder return null for it, even if a case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.actionbar_title, LAYOUT_ACTIONBARTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_alert_dialog, LAYOUT_ACTIVITYALERTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_bluetooth_device_list, LAYOUT_ACTIVITYBLUETOOTHDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_down_apk, LAYOUT_ACTIVITYDOWNAPK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_email, LAYOUT_ACTIVITYEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_image, LAYOUT_ACTIVITYIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_list, LAYOUT_ACTIVITYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_lists, LAYOUT_ACTIVITYLISTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_my_web_view, LAYOUT_ACTIVITYMYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_pdfview, LAYOUT_ACTIVITYPDFVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_printer_style_dialog, LAYOUT_ACTIVITYPRINTERSTYLEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_sms_list, LAYOUT_ACTIVITYSMSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_start, LAYOUT_ACTIVITYSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_usb_device_list, LAYOUT_ACTIVITYUSBDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_wifi_device, LAYOUT_ACTIVITYWIFIDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_word_view, LAYOUT_ACTIVITYWORDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.adapter_image, LAYOUT_ADAPTERIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.adapter_list, LAYOUT_ADAPTERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.adapter_sms, LAYOUT_ADAPTERSMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.change_color_title_bar, LAYOUT_CHANGECOLORTITLEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galtaren.printer.R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
  }

  /**
   * Builds the binding for a single-root layout. For example, R.layout.activity_main with a root
   * tagged "layout/activity_main_0" looks up to 9. Case LAYOUT_ACTIVITYMAIN then accepts the tag
   * and returns a new ActivityMainBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id not in the table yields 0, which skips the tag checks and falls through to the null
    // return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so an untagged view with an unknown layout id gets
      // null instead of an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, and ids 1 to 22 each have a case, so
      // control never leaves the switch for a known id.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIONBARTITLE: {
          // The tag must equal "layout/<layout name>_0" exactly; equals is called on the literal,
          // so a tag that is not a String simply fails the match.
          if("layout/actionbar_title_0".equals(tag)) {
            return new ActionbarTitleBindingImpl(bindingComponent, view);
          }
          // A known layout with a wrong tag is treated as an error, not a miss, so it throws
          // instead of returning null.
          throw new IllegalArgumentException("The tag for actionbar_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYALERTDIALOG: {
          if("layout/activity_alert_dialog_0".equals(tag)) {
            return new ActivityAlertDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_alert_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBLUETOOTHDEVICELIST: {
          if("layout/activity_bluetooth_device_list_0".equals(tag)) {
            return new ActivityBluetoothDeviceListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_bluetooth_device_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDOWNAPK: {
          if("layout/activity_down_apk_0".equals(tag)) {
            return new ActivityDownApkBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_down_apk is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEMAIL: {
          if("layout/activity_email_0".equals(tag)) {
            return new ActivityEmailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_email is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMAGE: {
          if("layout/activity_image_0".equals(tag)) {
            return new ActivityImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLIST: {
          if("layout/activity_list_0".equals(tag)) {
            return new ActivityListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLISTS: {
          if("layout/activity_lists_0".equals(tag)) {
            return new ActivityListsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_lists is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYWEBVIEW: {
          if("layout/activity_my_web_view_0".equals(tag)) {
            return new ActivityMyWebViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPDFVIEW: {
          if("layout/activity_pdfview_0".equals(tag)) {
            return new ActivityPdfviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_pdfview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRINTERSTYLEDIALOG: {
          if("layout/activity_printer_style_dialog_0".equals(tag)) {
            return new ActivityPrinterStyleDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_printer_style_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSMSLIST: {
          if("layout/activity_sms_list_0".equals(tag)) {
            return new ActivitySmsListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_sms_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTART: {
          if("layout/activity_start_0".equals(tag)) {
            return new ActivityStartBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSBDEVICELIST: {
          if("layout/activity_usb_device_list_0".equals(tag)) {
            return new ActivityUsbDeviceListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_usb_device_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIFIDEVICE: {
          if("layout/activity_wifi_device_0".equals(tag)) {
            return new ActivityWifiDeviceBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_wifi_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWORDVIEW: {
          if("layout/activity_word_view_0".equals(tag)) {
            return new ActivityWordViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_word_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERIMAGE: {
          if("layout/adapter_image_0".equals(tag)) {
            return new AdapterImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERLIST: {
          if("layout/adapter_list_0".equals(tag)) {
            return new AdapterListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSMS: {
          if("layout/adapter_sms_0".equals(tag)) {
            return new AdapterSmsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_sms is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANGECOLORTITLEBAR: {
          if("layout/change_color_title_bar_0".equals(tag)) {
            return new ChangeColorTitleBarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for change_color_title_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Multi-root variant. A null or empty array returns null at once. For a known layout it checks
   * that the first view has a tag and then returns null on every path, since no case here builds a
   * binding from several views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Same not-found rule as the single-view method: unknown ids skip the tag check entirely.
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the tags of the other views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverses the tag mapping: "layout/activity_main_0" gives R.layout.activity_main. A null or
   * unlisted tag gives 0, the same not-found value the internal lookup uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The map holds boxed Integers, so a miss comes back as null and is turned into 0 before
    // unboxing; unboxing null directly would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name. Id 0 gives "_all", matching BR._all; any other id
   * gives null, because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a fresh one-element list on each call, naming the data binding library's base adapters
   * mapper as the only dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: Java initializes it only when sKeys is first touched, so this table is built on
   * the first convertBrIdToString call rather than when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 2 leaves room beyond the single entry; SparseArray grows if more keys are put.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Key 0 must stay equal to BR._all for convertBrIdToString to name it correctly.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Also a lazily initialized holder, built on the first getLayoutId call. Its 22 tag strings must
   * match the ones tested in getDataBinder character for character, or a tag accepted there would
   * map to 0 here.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap(22) rounds up to 32 buckets with a resize threshold of 24 (32 × 0.75), so the 22
     * entries fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Keys follow the "layout/<name>_0" pattern; values are the same resource ids used as keys
      // of INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/actionbar_title_0", com.galtaren.printer.R.layout.actionbar_title);
      sKeys.put("layout/activity_alert_dialog_0", com.galtaren.printer.R.layout.activity_alert_dialog);
      sKeys.put("layout/activity_bluetooth_device_list_0", com.galtaren.printer.R.layout.activity_bluetooth_device_list);
      sKeys.put("layout/activity_down_apk_0", com.galtaren.printer.R.layout.activity_down_apk);
      sKeys.put("layout/activity_email_0", com.galtaren.printer.R.layout.activity_email);
      sKeys.put("layout/activity_image_0", com.galtaren.printer.R.layout.activity_image);
      sKeys.put("layout/activity_list_0", com.galtaren.printer.R.layout.activity_list);
      sKeys.put("layout/activity_lists_0", com.galtaren.printer.R.layout.activity_lists);
      sKeys.put("layout/activity_main_0", com.galtaren.printer.R.layout.activity_main);
      sKeys.put("layout/activity_my_web_view_0", com.galtaren.printer.R.layout.activity_my_web_view);
      sKeys.put("layout/activity_pdfview_0", com.galtaren.printer.R.layout.activity_pdfview);
      sKeys.put("layout/activity_printer_style_dialog_0", com.galtaren.printer.R.layout.activity_printer_style_dialog);
      sKeys.put("layout/activity_sms_list_0", com.galtaren.printer.R.layout.activity_sms_list);
      sKeys.put("layout/activity_start_0", com.galtaren.printer.R.layout.activity_start);
      sKeys.put("layout/activity_usb_device_list_0", com.galtaren.printer.R.layout.activity_usb_device_list);
      sKeys.put("layout/activity_wifi_device_0", com.galtaren.printer.R.layout.activity_wifi_device);
      sKeys.put("layout/activity_word_view_0", com.galtaren.printer.R.layout.activity_word_view);
      sKeys.put("layout/adapter_image_0", com.galtaren.printer.R.layout.adapter_image);
      sKeys.put("layout/adapter_list_0", com.galtaren.printer.R.layout.adapter_list);
      sKeys.put("layout/adapter_sms_0", com.galtaren.printer.R.layout.adapter_sms);
      sKeys.put("layout/change_color_title_bar_0", com.galtaren.printer.R.layout.change_color_title_bar);
      sKeys.put("layout/activity_setting_0", com.galtaren.printer.R.layout.activity_setting);
    }
  }
}
