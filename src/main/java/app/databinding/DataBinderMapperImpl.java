/*
 * Turns a layout resource id and an inflated root view into the matching binding object for the
 * data binding runtime. A static table maps each supported `R.layout` id to a small internal index
 * from 1 to 45. The single-view `getDataBinder` looks up that index, requires the root view's tag
 * to equal the expected `"layout/<name>_0"` string, and constructs the binding class for that
 * case. An unknown layout id makes it return null, and a wrong or missing tag makes it throw. The
 * array overload only checks the tag and returns null, while `collectDependencies` hands the
 * runtime one further mapper to consult.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.BottomChooseListBindingImpl;
import app.ui.binding.BubbleBinding;
import app.ui.binding.BuyTimeBinding;
import app.ui.binding.DeviceScanBinding;
import app.ui.binding.DeviceSettingsBinding;
import app.ui.binding.EditItemBinding;
import app.ui.binding.FeedbackActivityBinding;
import app.ui.binding.FeedbackBinding;
import app.ui.binding.FindBackPasswordBinding;
import app.ui.binding.HelpFeedbackBinding;
import app.ui.binding.ItemEditBinding;
import app.ui.binding.LocationBinding;
import app.ui.binding.LogSettingsBinding;
import app.ui.binding.LogoBinding;
import app.ui.binding.LoginBinding;
import app.ui.binding.MainBinding;
import app.ui.binding.NickNameBinding;
import app.ui.binding.PasswordBinding;
import app.ui.binding.PersonalSettingsBinding;
import app.ui.binding.PhoneLoginBindingImpl;
import app.ui.binding.PhoneNumberBinding;
import app.ui.binding.RecordDetailBinding;
import app.ui.binding.RecordFileItemBinding;
import app.ui.binding.RecordItemBinding;
import app.ui.binding.RecordItemBindingImpl;
import app.ui.binding.RecordListBinding;
import app.ui.binding.RecordListBinding2;
import app.ui.binding.RegisterBinding;
import app.ui.binding.SearchBinding;
import app.ui.binding.SettingsBinding;
import app.ui.binding.SettingItemBinding;
import app.ui.binding.SortPopBinding;
import app.ui.binding.StarListBinding;
import app.ui.binding.SttLanguageBinding;
import app.ui.binding.SureItemBinding;
import app.ui.binding.SwitchItemDataBinding;
import app.ui.binding.TextItemBinding;
import app.ui.binding.TextViewBinding;
import app.ui.binding.TitleBarBinding2;
import app.ui.binding.TitleBinding;
import app.ui.binding.TitleOnlyBinding;
import app.ui.binding.UnderstandRecorderBinding;
import app.ui.binding.UserProfileBinding;
import app.ui.binding.VersionInfoBinding;
import app.ui.binding.WebPageBinding;

import app.log.LogBuilder;

import com.torsatec.record.pen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper subclass for this app's layouts; it holds no instance state, so every instance answers
 * identically from the static lookup table.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal indices start at 1 on purpose, because `SparseIntArray.get` returns 0 for a missing
   * key; 0 therefore means "layout not handled here", and no constant may ever be given the value
   * 0.
   */
  private static final int LAYOUT_ACTIVITYADVICE = 1;

  private static final int LAYOUT_ACTIVITYBLESCAN = 2;

  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 3;

  private static final int LAYOUT_ACTIVITYCOMMONSETTINGS = 4;

  private static final int LAYOUT_ACTIVITYDEVELOPER = 5;

  private static final int LAYOUT_ACTIVITYDEVICEDETAIL = 6;

  private static final int LAYOUT_ACTIVITYDEVICEUPGRADE = 7;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 8;

  private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 9;

  private static final int LAYOUT_ACTIVITYINSTRUCTION = 10;

  private static final int LAYOUT_ACTIVITYLOGIN = 11;

  private static final int LAYOUT_ACTIVITYMAIN = 12;

  private static final int LAYOUT_ACTIVITYMODIFYNUMBER = 13;

  private static final int LAYOUT_ACTIVITYNICKNAME = 14;

  private static final int LAYOUT_ACTIVITYPERSONALINFO = 15;

  private static final int LAYOUT_ACTIVITYREGISTER = 16;

  private static final int LAYOUT_ACTIVITYSELECTLOCATION = 17;

  private static final int LAYOUT_ACTIVITYSTORAGEMANAGER = 18;

  private static final int LAYOUT_ACTIVITYSYNCRECORD = 19;

  private static final int LAYOUT_ACTIVITYTRANSLATETIME = 20;

  private static final int LAYOUT_ACTIVITYUNDERSTANDRECORDER = 21;

  private static final int LAYOUT_ACTIVITYWEB = 22;

  private static final int LAYOUT_ACTIVITYWEICHATREGISTER = 23;

  private static final int LAYOUT_ACTIVITYWELCOME = 24;

  private static final int LAYOUT_ACTIVITYWIFIFAST = 25;

  private static final int LAYOUT_DIALOGLAYOUTBOTTOMCHOOSELIST = 26;

  private static final int LAYOUT_FRAGMENTMINE = 27;

  private static final int LAYOUT_FRAGMENTRECORDLIST = 28;

  private static final int LAYOUT_FRAGMENTSEARCH = 29;

  private static final int LAYOUT_FRAGMENTSTAR = 30;

  private static final int LAYOUT_LAYOUTMENUPOP = 31;

  private static final int LAYOUT_LAYOUTRECORDTYPEPOP = 32;

  private static final int LAYOUT_LAYOUTSTTLANGUAGEPOP = 33;

  private static final int LAYOUT_LAYOUTTITLE = 34;

  private static final int LAYOUT_VIEWITEMCHOOSELISTDIALOG = 35;

  private static final int LAYOUT_VIEWITEMDEVICERECORDFILE = 36;

  private static final int LAYOUT_VIEWITEMEDIT = 37;

  private static final int LAYOUT_VIEWITEMLOCATION = 38;

  private static final int LAYOUT_VIEWITEMRECORD = 39;

  private static final int LAYOUT_VIEWITEMRECORDHEARD = 40;

  private static final int LAYOUT_VIEWITEMRECORDSEMANTIC = 41;

  private static final int LAYOUT_VIEWITEMRECORDSTAR = 42;

  private static final int LAYOUT_VIEWITEMSIMPLE = 43;

  private static final int LAYOUT_VIEWITEMSWITCH = 44;

  /**
   * Highest index, 45, equals the number of layouts and the initial capacity given to the lookup
   * below; adding a layout means adding a new constant, a `put` in the static block and a matching
   * switch case, or the new id silently resolves to 0 and yields null.
   */
  private static final int LAYOUT_VIEWTITLE = 45;

  // Maps layout resource ids to the internal indices used by the switch below.
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(45);

  static {
    // Runs once when the class loads, so the table is complete before any `getDataBinder` call
    // reads it; keys are resource ids and values are the indices above, and putting the same
    // resource id twice would keep only the later index.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_advice, LAYOUT_ACTIVITYADVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ble_scan, LAYOUT_ACTIVITYBLESCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_settings, LAYOUT_ACTIVITYCOMMONSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_developer, LAYOUT_ACTIVITYDEVELOPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_detail, LAYOUT_ACTIVITYDEVICEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_upgrade, LAYOUT_ACTIVITYDEVICEUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_instruction, LAYOUT_ACTIVITYINSTRUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_modify_number, LAYOUT_ACTIVITYMODIFYNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nick_name, LAYOUT_ACTIVITYNICKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_info, LAYOUT_ACTIVITYPERSONALINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_location, LAYOUT_ACTIVITYSELECTLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_storage_manager, LAYOUT_ACTIVITYSTORAGEMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sync_record, LAYOUT_ACTIVITYSYNCRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_translate_time, LAYOUT_ACTIVITYTRANSLATETIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_understand_recorder, LAYOUT_ACTIVITYUNDERSTANDRECORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_weichat_register, LAYOUT_ACTIVITYWEICHATREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wifi_fast, LAYOUT_ACTIVITYWIFIFAST);
    // The one dialog layout shares the same numbering scheme as the activity layouts; its index,
    // 26, simply continues the sequence.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_layout_bottom_choose_list, LAYOUT_DIALOGLAYOUTBOTTOMCHOOSELIST);
    // Fragment layouts follow; the order of `put` calls does not matter to lookups, only the
    // key-to-index pairs do.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_record_list, LAYOUT_FRAGMENTRECORDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_star, LAYOUT_FRAGMENTSTAR);
    // Popup and title layouts take indices 31 to 34; each must still have its own case in the
    // switch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_menu_pop, LAYOUT_LAYOUTMENUPOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_record_type_pop, LAYOUT_LAYOUTRECORDTYPEPOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_stt_language_pop, LAYOUT_LAYOUTSTTLANGUAGEPOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_title, LAYOUT_LAYOUTTITLE);
    // Item-view layouts fill the remaining indices 35 to 45, closing the table at exactly 45
    // entries.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_choose_list_dialog, LAYOUT_VIEWITEMCHOOSELISTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_device_record_file, LAYOUT_VIEWITEMDEVICERECORDFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_edit, LAYOUT_VIEWITEMEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_location, LAYOUT_VIEWITEMLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_record, LAYOUT_VIEWITEMRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_record_heard, LAYOUT_VIEWITEMRECORDHEARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_record_semantic, LAYOUT_VIEWITEMRECORDSEMANTIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_record_star, LAYOUT_VIEWITEMRECORDSTAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_simple, LAYOUT_VIEWITEMSIMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_switch, LAYOUT_VIEWITEMSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_title, LAYOUT_VIEWTITLE);
  }

  /**
   * Resolves one root view by a two-step check. The layout id selects a case, then the view's tag
   * must match that case's exact string. It returns the new binding on a match, null for a layout
   * id absent from the table, and throws for a null or unexpected tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A `layoutId` not present in the table gives 0, which skips the whole block; for example, an
    // id belonging to another module's layout yields 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only a positive index enters the tag check, so a null tag on a view from an unknown layout
    // never raises an exception here.
    if(localizedLayoutId > 0) {
      // The tag identifies which layout variant the view came from; every case below accepts only
      // the variant ending in `_0`.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag fails for every known layout before the switch is reached, so callers must
        // pass a view whose tag has been set.
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns or throws, so control leaves the switch only if the index has no
      // case; with all 45 indices covered, that cannot happen for values read from the table.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADVICE: {
          // Putting the literal on the left of `equals` means a non-String tag simply fails the
          // comparison and reaches the throw, rather than causing a cast error. Example:
          // `R.layout.activity_advice` maps to 1, and tag `"layout/activity_advice_0"` yields a
          // `FeedbackActivityBinding`, while tag `"layout/activity_advice_1"` reaches the throw.
          if("layout/activity_advice_0".equals(tag)) {
            return new FeedbackActivityBinding(bindingComponent, view);
          }
          // The received tag is passed to `LogBuilder.build` together with a prefix naming the
          // layout, so the exception text can show which tag was rejected.
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_advice is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYBLESCAN: {
          if("layout/activity_ble_scan_0".equals(tag)) {
            return new DeviceScanBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_ble_scan is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
          if("layout/activity_change_password_0".equals(tag)) {
            // Binding class names do not follow the layout names here, so the pairing of each tag
            // with its class in this switch is the only link between them; when changing it, go by
            // the case, not by the name.
            return new PasswordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_change_password is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYCOMMONSETTINGS: {
          if("layout/activity_common_settings_0".equals(tag)) {
            return new SettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_common_settings is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYDEVELOPER: {
          if("layout/activity_developer_0".equals(tag)) {
            return new LogSettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_developer is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYDEVICEDETAIL: {
          if("layout/activity_device_detail_0".equals(tag)) {
            return new DeviceSettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_device_detail is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYDEVICEUPGRADE: {
          if("layout/activity_device_upgrade_0".equals(tag)) {
            return new VersionInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_device_upgrade is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if("layout/activity_feedback_0".equals(tag)) {
            return new HelpFeedbackBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_feedback is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYFORGOTPASSWORD: {
          if("layout/activity_forgot_password_0".equals(tag)) {
            return new FindBackPasswordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_forgot_password is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYINSTRUCTION: {
          if("layout/activity_instruction_0".equals(tag)) {
            return new FeedbackBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_instruction is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if("layout/activity_login_0".equals(tag)) {
            return new LoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_login is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new MainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_main is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYMODIFYNUMBER: {
          if("layout/activity_modify_number_0".equals(tag)) {
            // The `activity_modify_number` layout produces a `PhoneLoginBindingImpl`, a class
            // distinct from the other phone-related binding returned for
            // `activity_weichat_register` further down.
            return new PhoneLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_modify_number is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYNICKNAME: {
          if("layout/activity_nick_name_0".equals(tag)) {
            return new NickNameBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_nick_name is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYPERSONALINFO: {
          if("layout/activity_personal_info_0".equals(tag)) {
            return new UserProfileBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_personal_info is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if("layout/activity_register_0".equals(tag)) {
            return new RegisterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_register is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYSELECTLOCATION: {
          if("layout/activity_select_location_0".equals(tag)) {
            return new LocationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_select_location is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYSTORAGEMANAGER: {
          if("layout/activity_storage_manager_0".equals(tag)) {
            // The storage-manager layout gets `RecordListBinding2`, while `fragment_record_list`
            // gets `RecordListBinding`; the two are separate classes and must not be swapped.
            return new RecordListBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_storage_manager is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYSYNCRECORD: {
          if("layout/activity_sync_record_0".equals(tag)) {
            return new RecordDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_sync_record is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYTRANSLATETIME: {
          if("layout/activity_translate_time_0".equals(tag)) {
            return new BuyTimeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_translate_time is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYUNDERSTANDRECORDER: {
          if("layout/activity_understand_recorder_0".equals(tag)) {
            return new UnderstandRecorderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_understand_recorder is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYWEB: {
          if("layout/activity_web_0".equals(tag)) {
            return new WebPageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_web is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYWEICHATREGISTER: {
          if("layout/activity_weichat_register_0".equals(tag)) {
            return new PhoneNumberBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_weichat_register is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYWELCOME: {
          if("layout/activity_welcome_0".equals(tag)) {
            return new LogoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_welcome is invalid. Received: ", tag));
        }
        case  LAYOUT_ACTIVITYWIFIFAST: {
          if("layout/activity_wifi_fast_0".equals(tag)) {
            return new TitleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for activity_wifi_fast is invalid. Received: ", tag));
        }
        case  LAYOUT_DIALOGLAYOUTBOTTOMCHOOSELIST: {
          if("layout/dialog_layout_bottom_choose_list_0".equals(tag)) {
            // The dialog layout resolves to `BottomChooseListBindingImpl`; its item rows resolve
            // separately through the `view_item_choose_list_dialog` case.
            return new BottomChooseListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for dialog_layout_bottom_choose_list is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTMINE: {
          if("layout/fragment_mine_0".equals(tag)) {
            return new PersonalSettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for fragment_mine is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTRECORDLIST: {
          if("layout/fragment_record_list_0".equals(tag)) {
            return new RecordListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for fragment_record_list is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if("layout/fragment_search_0".equals(tag)) {
            return new SearchBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for fragment_search is invalid. Received: ", tag));
        }
        case  LAYOUT_FRAGMENTSTAR: {
          if("layout/fragment_star_0".equals(tag)) {
            return new StarListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for fragment_star is invalid. Received: ", tag));
        }
        case  LAYOUT_LAYOUTMENUPOP: {
          if("layout/layout_menu_pop_0".equals(tag)) {
            return new SortPopBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for layout_menu_pop is invalid. Received: ", tag));
        }
        case  LAYOUT_LAYOUTRECORDTYPEPOP: {
          if("layout/layout_record_type_pop_0".equals(tag)) {
            return new BubbleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for layout_record_type_pop is invalid. Received: ", tag));
        }
        case  LAYOUT_LAYOUTSTTLANGUAGEPOP: {
          if("layout/layout_stt_language_pop_0".equals(tag)) {
            return new SttLanguageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for layout_stt_language_pop is invalid. Received: ", tag));
        }
        case  LAYOUT_LAYOUTTITLE: {
          if("layout/layout_title_0".equals(tag)) {
            return new TitleOnlyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for layout_title is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWITEMCHOOSELISTDIALOG: {
          if("layout/view_item_choose_list_dialog_0".equals(tag)) {
            return new TextItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for view_item_choose_list_dialog is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWITEMDEVICERECORDFILE: {
          if("layout/view_item_device_record_file_0".equals(tag)) {
            return new RecordFileItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for view_item_device_record_file is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWITEMEDIT: {
          if("layout/view_item_edit_0".equals(tag)) {
            return new EditItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for view_item_edit is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWITEMLOCATION: {
          if("layout/view_item_location_0".equals(tag)) {
            return new SureItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for view_item_location is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWITEMRECORD: {
          if("layout/view_item_record_0".equals(tag)) {
            // The `view_item_record` layout builds `RecordItemBindingImpl`, while the
            // `view_item_record_star` case builds `RecordItemBinding`; each tag must stay paired
            // with its own class.
            return new RecordItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for view_item_record is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWITEMRECORDHEARD: {
          if("layout/view_item_record_heard_0".equals(tag)) {
            return new TextViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for view_item_record_heard is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWITEMRECORDSEMANTIC: {
          if("layout/view_item_record_semantic_0".equals(tag)) {
            return new ItemEditBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for view_item_record_semantic is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWITEMRECORDSTAR: {
          if("layout/view_item_record_star_0".equals(tag)) {
            // Same check pattern as every other case: an exact tag match constructs the binding,
            // and anything else falls through to the throw with the rejected tag in the message.
            return new RecordItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for view_item_record_star is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWITEMSIMPLE: {
          if("layout/view_item_simple_0".equals(tag)) {
            return new SettingItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for view_item_simple is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWITEMSWITCH: {
          if("layout/view_item_switch_0".equals(tag)) {
            return new SwitchItemDataBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for view_item_switch is invalid. Received: ", tag));
        }
        case  LAYOUT_VIEWTITLE: {
          if("layout/view_title_0".equals(tag)) {
            // Last case, index 45. A layout added after this one needs its own case here, with its
            // own `_0` tag string.
            return new TitleBarBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException(LogBuilder.build("The tag for view_title is invalid. Received: ", tag));
        }
      }
    }
    // Reached only when the index was 0, meaning the layout id is not in the table; null tells the
    // caller that this mapper has no binding for that layout.
    return null;
  }

  /**
   * Overload for several root views. For a known layout it only requires the first view to have a
   * tag, and it returns null on every path, so no binding is ever built from a view array here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Guards the `views[0]` access below; a null or empty array returns null before the table is
    // consulted.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the tags of any other views in the array are never
      // read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unknown layouts and for known layouts with a non-null tag alike, so the result
    // is always null.
    return null;
  }

  /**
   * Supplies the other mappers the runtime should also consult. Here that is exactly one: the base
   * adapters library's mapper, created fresh on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because that class has the same simple name as this one; an import would
    // clash with the class being declared.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
