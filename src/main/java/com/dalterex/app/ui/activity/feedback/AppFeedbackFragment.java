/*
 * Shows a feedback form that collects a description, a contact, optional attachments and, in two
 * app modes, order or shipping fields, then saves the result through the feedback store on a
 * background task. initView chooses which form container is shown based on the app mode. initData
 * builds a fresh Feedback from the fragment arguments and the logged-in user. The submit button
 * runs doSubmit2, which validates the input, adds extra fields to the content as bracketed
 * prefixes, may download device logs first, and then calls submitFeedback. isCommitting blocks
 * overlapping submits until the task's result arrives, and the views looked up in initView must
 * exist before initData or doSubmit2 use them.
 */
package com.dalterex.app.ui.activity.feedback;

import features.FeatureFlags;

import navigation.WebNavigator;

import org.greenrobot.eventbus.EventBus;

import helper.ScreenUtils;

import app.ui.DialogFactory;
import helper.SystemHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.ConfirmDialog;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.ConfigEBusMsg;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.msger.db.FeedbackNao;
import com.dalterex.app.core.modules.msger.model.Feedback;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.app.core.modules.skin.model.RspLinks;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.ui.fragment.BaseTabFragment;
import util.StringUtils;
import com.dalterex.libs.comnutils.utils.LogUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import attachment.AttachmentAdapter;

import locale.LocaleUtils;

import device.DeviceUtils;

import text.LinkTextHelper;

import decoration.SpacingItemDecoration;

import task.BackgroundTask;
import task.TaskUtils;

public class AppFeedbackFragment extends BaseTabFragment implements View.OnClickListener
{
    public final static String TAG = AppFeedbackFragment.class.getSimpleName();

    public TextView titleView;

    public EditText contentEdit;
    public EditText contactEdit;
    public RadioGroup contactTypeGroup;
    public RadioButton emailRadio;
    public RadioButton phoneRadio;

    public TextView submitButton;
    public ViewGroup attachmentsContainer;
    public TextView attachmentCountText;
    public RecyclerView attachmentList;
    public CheckBox gpsCheckBox;
    public AttachmentAdapter attachmentAdapter;

    /**
     * True only in the joyhouse and akeeyo modes; it decides which container initView shows and
     * which validation branch doSubmit2 takes.
     */
    public boolean isOrderMode;
    /**
     * The order and shipping fields below are looked up only in order mode and stay null
     * otherwise, so only the order-mode branch of doSubmit2 may touch them.
     */
    public EditText orderNoEdit;
    public EditText phoneEdit;
    public EditText nameEdit;
    public EditText addressEdit;

    public EditText regionEdit;
    public EditText tagEdit;
    public EditText streetEdit;
    public EditText zipEdit;
    public EditText serialEdit;

    public User currentUser;
    /**
     * Replaced by initData and filled in step by step by doSubmit2; the background task in
     * submitFeedback reads this same object.
     */
    public Feedback feedback = new Feedback();
    public FeedbackNao feedbackStore;
    /**
     * Set in submitFeedback and cleared in onPostExecute, so a second tap while a save is running
     * returns early in doSubmit2.
     */
    public boolean isCommitting;
    /**
     * Set once a device log download finishes, which makes checkDeviceBeforeSubmit let later
     * submits through without downloading again.
     */
    public boolean isSubmitSucceeded;


    /**
     * Always true here, so initData always shows and seeds the attachment list.
     */
    public final boolean hasAttachments()
    {
        return true;
    }
    
	/**
	 * The first mode list always hides the phone choice. The second shows it only when the locale
	 * prefers or allows phone contact. For all other modes it is shown in gocam and hugologdash,
	 * or when the locale prefers phone contact.
	 */
	public final boolean shouldShowContactType()
	{
	    if (DeviceUtils.isAppMode(
	        AppMode.peztio,
	        AppMode.navycrest,
	        AppMode.geqimo,
            AppMode.vycol,
	        AppMode.pelseedashcam,
			AppMode.spedal))
	    {
	        return false;
	    }
	    
	    if (DeviceUtils.isAppMode( 
    	    AppMode.papago,
    	    AppMode.gosafe,
    	    AppMode.dodlink))
	    {
	        return LocaleUtils.isPhoneFirst() || LocaleUtils.isPhoneAllowed();
	    }

        return DeviceUtils.isAppMode(
            AppMode.gocam,
            AppMode.hugologdash)
            || LocaleUtils.isPhoneFirst();
	}
    
    
	/**
	 * init is called with the activity right away, because later code reads baseActivity rather
	 * than the fragment's attached context.
	 */
	public static AppFeedbackFragment newInstance(BaseActivity context, Bundle args)
	{
	    AppFeedbackFragment fragment = new AppFeedbackFragment();
		fragment.setArguments(args);
		fragment.init(context);
		return fragment;
	}

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.app_feedback_view, container, false);
    }

	@Override
	public void initView() 
	{
        // Decided once per view build; doSubmit2 relies on it matching the container that was made
        // visible here.
        isOrderMode = DeviceUtils.isAppMode(
            AppMode.joyhouse,
            AppMode.akeeyo);
		
        titleView = findViewById(R.id.title_view);
		
		// content for both self-care or with-order modes
        contentEdit = findViewById(R.id.content_edit);
        contactEdit = findViewById(R.id.contact_edit);
        contactTypeGroup = findViewById(R.id.contact_type_group);
        emailRadio = findViewById(R.id.type_email_radio);
        phoneRadio = findViewById(R.id.type_phone_radio);
        submitButton = findViewById(R.id.submit_button);
        attachmentsContainer = findViewById(R.id.attachment_container);
        attachmentCountText = findViewById(R.id.attachment_count_text);
        attachmentList = findViewById(R.id.attachment_list);
        gpsCheckBox = findViewById(R.id.gps_check_box);
        
        ViewGroup gpsContainer = findViewById(R.id.gps_container);
        // The header bar is hidden when the form is embedded in MainActivity and shown when it
        // runs in its own activity.
        ViewUtils.setVisible(!(baseActivity instanceof MainActivity), findViewById(R.id.top_container));
        
        if (DeviceUtils.isAppMode(
                AppMode.peztio,
                AppMode.navycrest,
                AppMode.geqimo,
                AppMode.papago,
                AppMode.hugologdash,
                AppMode.skycamm,
                AppMode.iiwey,
                AppMode.veecar,
                AppMode.alltotive,
                AppMode.dodlink))
        {
            findViewById(R.id.contact_tip_text).setVisibility(View.VISIBLE);
        }

		// for order modes.
        ViewGroup normalContainer = findViewById(R.id.edit_normal_container);
        ViewGroup orderContainer = findViewById(R.id.edit_order_container);

        // Looked up in both modes, because the normal form adds it as a content prefix and akeeyo
        // validates it as a required shipping field.
        tagEdit = findViewById(R.id.tag_edit);
		if (!isOrderMode)
		{
		    normalContainer.setVisibility(View.VISIBLE);
		    orderContainer.setVisibility(View.GONE);
            // The log checkbox container is shown only when device logs are enabled; gpsCheckBox
            // itself is still looked up and read by checkDeviceBeforeSubmit.
            gpsContainer.setVisibility(FeatureFlags.isDeviceLogEnabled() ? View.VISIBLE : View.GONE);
		}
		else
		{
		    normalContainer.setVisibility(View.GONE);
		    orderContainer.setVisibility(View.VISIBLE);
		    
	        orderNoEdit = findViewById(R.id.order_no_edit);
	        phoneEdit = findViewById(R.id.phone_edit);
	        nameEdit = findViewById(R.id.name_edit);
	        addressEdit = findViewById(R.id.address_edit);
	        
	        regionEdit = findViewById(R.id.region_edit);
	        streetEdit = findViewById(R.id.street_edit);
	        zipEdit = findViewById(R.id.zip_edit);
            serialEdit = findViewById(R.id.serial_edit);
	        
	        // Only order mode registers these two taps, which onClick handles.
	        findViewById(R.id.copy_text).setOnClickListener(this);
	        findViewById(R.id.open_url_text).setOnClickListener(this);
		}
	}

	@Override
    public void initData()
    {
	    Bundle args = getArguments();
	    MsgerService msgerService = DalterexSDK.getModule(MsgerService.class);
        AccountService accountService = DalterexSDK.getModule(AccountService.class);
	    // If any of these is missing, the method returns before the title, contact, listeners and
	    // attachments are set, and feedback keeps its earlier value.
	    if (args == null || msgerService == null || accountService == null)
	    {
	        return;
	    }

	    currentUser = accountService.isLogon() ? 
		    accountService.user : null;
	    
	    feedback = new Feedback();
	    // When the arguments give no type or catalog, these default to 1 and 0; catalog 1 switches
	    // the title and hints to the order-anomaly texts, both here and in doSubmit2.
	    feedback.type = args.getInt("type", 1);
	    feedback.catalog = args.getInt("catalog", 0);
	    feedback.imei = PhoneService.getImei();
        feedbackStore = msgerService.feedbackNao;
        
        if (feedback.catalog == 1)
        {
            titleView.setText(R.string.order_anomaly_title);
            contentEdit.setHint(R.string.feedback_order_description_hint);
        }
        else
        {
            titleView.setText(R.string.feedback_title);
            contentEdit.setHint(R.string.feedback_description_hint);
        }

        TextView contentTip = findViewById(R.id.contact_tip_text);
        // The tip is turned into clickable links only if the layout gave it text; each link opens
        // through onSpanClicked.
        if (contentTip != null && 
            !TextUtils.isEmpty(contentTip.getText().toString()))
        {
            new LinkTextHelper()
                .setLinkColor(ContextCompat.getColor(contentTip.getContext(), R.color.text_link_blue_color))
                .setText(contentTip.getText().toString())
                .setTextView(contentTip)
                .setOnLinkClickListener((label, url)  -> onSpanClicked(label, url));
        }
        
        // Phone is preselected when the locale prefers it or when the logged-in username passes
        // StringUtils.isPhone. For example, an email-style username with a non-phone locale leaves
        // email checked.
        boolean isPhoneContact = LocaleUtils.isPhoneFirst();
        String account = (currentUser != null ? currentUser.username : "");
        isPhoneContact = isPhoneContact
            || !TextUtils.isEmpty(account)
            && StringUtils.isPhone(account);
        
        phoneRadio.setChecked(isPhoneContact);
        emailRadio.setChecked(!isPhoneContact);
        
        // Only the phone radio is hidden, so when the contact type is not shown the email choice
        // stays visible and checked.
        phoneRadio.setVisibility(shouldShowContactType() ? View.VISIBLE : View.GONE);
        contactEdit.setText(account);

        ViewUtils.setOnClickListener(
            v -> onLinkClicked(v),
            findViewById(R.id.link_text));

        submitButton.setOnClickListener(
            v -> onSubmitClick(v));
        
        if (hasAttachments()) 
        {
            attachmentsContainer.setVisibility(View.VISIBLE);
            // The limit text fills its format argument with MAX_ATTACHMENT_COUNT as a string,
            // using English number formatting.
            attachmentCountText.setText(String.format(
                Locale.ENGLISH,
                getString(R.string.feedback_attachment_limit),
                "" + AttachmentAdapter.MAX_ATTACHMENT_COUNT));
            
            // The list is seeded with a single empty path; doSubmit2 treats any list with no more
            // than one entry as having no attachments, and it skips empty paths.
            List<String> paths = new ArrayList<String>();
            paths.add("");
            // The adapter and its horizontal layout are created only once, so calling initData
            // again after a thank-you dialog just resets the paths and adds no second decoration.
            if (attachmentAdapter == null)
            {
                attachmentAdapter = new AttachmentAdapter(baseActivity, this);
                attachmentList.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
                attachmentList.addItemDecoration(new SpacingItemDecoration(0, 0, ScreenUtils.dp2px(baseActivity, 6.f)));
                attachmentList.setAdapter(attachmentAdapter);
            }
                    
            attachmentAdapter.setPaths(paths);
        }
    }
	
	@Override
	public void onTabFragmentAppear() 
	{
        // Runs each time the tab appears, so the help link follows whatever links are loaded at
        // that moment.
        refreshHelpLink();
	}
	
	public final void refreshHelpLink()
	{
        View linkText = findViewById(R.id.link_text);
        if (linkText != null)
        {
            boolean showable = false;

            // The help link is shown only if a link of this type exists and its url is not empty.
            RspLinks.Link l = RspLinks.getLinkByType(8);
            
            if (l != null &&  !l.url.isEmpty())
            {
                showable = true;
            }
            
            ViewUtils.setVisible(showable, linkText);
        }
	}

	public final void onSpanClicked(String label, String url)
	{
	    SystemHelper.openUrl(baseActivity, url);
	}

    private void onLinkClicked(View v)
    {
        WebNavigator.openHelpPage(baseActivity);
    }

	public final void onSubmitClick(View v)
	{
	    LogUtils.info(TAG, "onclick submit.");
	    
	    // Taps that come within 1500 ms of the previous one are dropped before any validation
	    // happens.
	    if (ViewUtils.isFastClick(v, 1500L)) return;
	    
	    doSubmit2();
	}

    /**
     * Static accessors let the anonymous task in submitFeedback reach the activity and the dialog
     * through this fragment.
     */
    public static BaseActivity getBaseActivity(AppFeedbackFragment fragment)
	{
        return fragment.baseActivity;
	}

	public static void showThanksDialogOf(AppFeedbackFragment fragment, String message)
	{
		fragment.showThanksDialogOf(message);
	}

	private void showThanksDialogOf(String message)
	{
        ConfirmDialog dlg = DialogFactory.createNoticeDialog(baseActivity,
            message, "feedback_dlg_thanks");
        dlg.show(baseActivity);
        dlg.setTitle(getString(R.string.my_feedback_title));
        dlg.setOnCancelClickListener(v -> onThanksDismissed(dlg, v));
	}

    /**
     * When the form is embedded in MainActivity, the fields are cleared and initData builds a new
     * Feedback so another report can be sent; otherwise the hosting activity is closed.
     */
    public final void onThanksDismissed(ConfirmDialog dlg, View v)
	{
        dlg.dismiss();

        if (baseActivity instanceof MainActivity)
        {
            contentEdit.setText("");
            contactEdit.setText("");
            initData();
        }
        else
        {
            baseActivity.finish();
        }
	}

	public final void doSubmit2()
	{
		// This guard covers the time from submitFeedback until onPostExecute.
		if (isCommitting)
		{
		    LogUtils.debug(TAG, "doSubmit().isCommitting");
			return;
		}
		
		// The checked radio's view id is stored as the contact type. RadioGroup returns -1 when
		// nothing is checked, and then, or when the contact is empty, the contact is cleared to
		// type 0 and null.
		int contactType = contactTypeGroup.getCheckedRadioButtonId();
		String contactId = contactEdit.getText().toString();
		if (contactType >= 0
		    && !StringUtils.isEmpty(contactId))
		{
            feedback.contactType = contactType;
            feedback.contact = contactId;
		}
		else
		{ 
		    feedback.contactType = 0;
		    feedback.contact = null;
		}
		
		feedback.content = contentEdit.getText().toString();
		// An empty description stops the submit, and the matching hint is shown as the error
		// toast.
		if (StringUtils.isEmpty(feedback.content))
        {
            toastShort(
                feedback.catalog == 1 ? 
                R.string.feedback_order_description_hint 
                : R.string.feedback_description_hint);
            return;
        }
		
		List<String> paths = new ArrayList<String>();
        // Only non-empty paths are collected. For example, ["", "/a.jpg"] gives ["/a.jpg"], while
        // the seeded [""] gives an empty list.
        if (attachmentAdapter != null
            && attachmentAdapter.getPaths().size() > 1) 
        {
            for (String path : attachmentAdapter.getPaths())
            {
                if (!TextUtils.isEmpty(path))
                {
                    paths.add(path);
                }
            }
        }
		
		if (!isOrderMode)
		{
            // A missing contact is rejected only when the device requires one. The format checks
            // run only when the contact is present or not required, and only when validation is
            // enabled.
            if (StringUtils.isEmpty(feedback.contact)
                && DeviceUtils.isContactRequired())
            {
                toastShort(R.string.feedback_contact_empty_error);
                LogUtils.info(TAG, "no contact.");
                return;
            }
            else if (DeviceUtils.isContactValidated()) 
            {
                if (emailRadio.isChecked()
                    && !StringUtils.isEmail(feedback.contact))
				{
					toastShort(R.string.feedback_contact_error_email);
					return;
				}
				else if (phoneRadio.isChecked() 
				    && !StringUtils.isPhone(feedback.contact))
				{
					toastShort(R.string.warning_msg_need_phone_email);
					return;
				}
            }

			String tag = tagEdit.getText().toString();
			if (!TextUtils.isEmpty(tag))
			{
				// The tag goes in front of the text, so tag "ios" and content "crash" become
				// "[ios]crash".
				feedback.content = "["+tag+"]" + feedback.content;
			}
		}
		else
		{
            String name = nameEdit.getText().toString();
            String orderNo = orderNoEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            String addr = addressEdit.getText().toString();
            
            String region = regionEdit.getText().toString();
            String tag = tagEdit.getText().toString();
            String street = streetEdit.getText().toString();
            String zip = zipEdit.getText().toString();
            String serial = serialEdit.getText().toString();
            
            LogUtils.debug(TAG, "doSubmit().isNormalContact=" + false + ", orderNo=" + orderNo + ", phone=" + phone + ", addr=" + addr);
            
            // Joyhouse requires an order number, phone and name; on failure it marks the first
            // empty field, then adds its prefixes. For example, orderNo "A1", phone "5", an empty
            // address and "broken" become "[A1][5][]broken".
            if (DeviceUtils.isAppMode(AppMode.joyhouse))
            {
                if (!validateOrderFields(
                    name,
                    orderNo,
                    phone))
                {
                    return;
                }
    
                feedback.content = "[" + orderNo + "]"
                    + "[" + phone + "]"
                    + "[" + addr + "]"
                    + feedback.content;
            }

            // Akeeyo checks seven fields in a fixed order and stops at the first empty one; its
            // six prefixes go in front of whatever content already stands, including any earlier
            // joyhouse prefixes if both modes ever matched.
            if (DeviceUtils.isAppMode(AppMode.akeeyo))
            {
                if (!validateShippingFields(
                    name,
                    region,
                    tag,
                    street,
                    zip,
                    orderNo, 
                    serial))
                {
                    return;
                }
    
                feedback.content = "[" + region + "]"
                    + "[" + tag + "]"
                    + "[" + street + "]"
                    + "[" + zip+ "]"
                    + "[" + orderNo + "]"
                    + "[" + serial + "]"
                    + feedback.content;
            }
            
			// In order mode the name overwrites whatever contact was taken from the contact field
			// earlier in this method.
			feedback.contact = name;
		}
		
        CameraService camera = DalterexSDK.getModule(
            CameraService.class);
		// A false result means the camera service is missing, a dialog was shown, or a log
		// download was started; in each case this submit stops here.
		if (!checkDeviceBeforeSubmit(camera))
		{
		    return;
		}
		
		// Submitting is refused while a device is reachable on the current Wi-Fi.
		if (camera.getDeviceOfCurWiFi() != null)
		{
            toastLong(R.string.feedback_warning_device_link);
		    LogUtils.info(TAG, "device is connected.");
		    return;
		}

		submitFeedback(paths);
	}
	
	// Downloads the device logs first when requested; submitting continues afterwards.
    public final boolean checkDeviceBeforeSubmit(CameraService camera)
	{
		// With no camera service, the caller stops, which also keeps the getDeviceOfCurWiFi call
		// in doSubmit2 from running on null.
		if (camera == null)
		{
		    return false;
		}
		
		// Unchecked logs, or a download that already finished, let the submit go ahead at once.
		if (!gpsCheckBox.isChecked() || isSubmitSucceeded)
		{
			return true;
		}
		else if (!camera.isCurDevConnected())
		{
	        ConfirmDialog dlg = DialogFactory.createConfirmDialog(
	            baseActivity,
	            getString(R.string.dlg_msg_log_download_tips),
	            "GPS_CONTROLLER_DLG");
            dlg.setTitle(getString(R.string.app_info));
            dlg.setCancelText(getString(R.string.app_later));
            dlg.setOnCancelClickListener(v -> onExitConfirmed(dlg, v));
            dlg.show(baseActivity);
			return false;
		}
		
		// The download runs off the UI thread; onLogDownloaded only sets isSubmitSucceeded and
		// does not resubmit, so the user taps submit again to send.
		baseActivity.showLoading(20);
		TaskUtils.runAsync(
             ()-> downloadDeviceLog(camera),
	         r -> onLogDownloaded((Boolean)r));
		
		return false;
	}

	public final void onExitConfirmed(ConfirmDialog dlg, View v)
	{
		dlg.dismiss();
        baseActivity.finish();
        EventBus.getDefault().post(new ConfigEBusMsg(
            3, 0));
	}

    public static Boolean downloadDeviceLog(CameraService camera)
	{
   	    return camera.deviceRouter.downloadDeviceLog(
   	        camera.curConnectedDevice);
	}

	public final void onLogDownloaded(Boolean result)
	{
		// This is set whether or not the download succeeded, so a failed download is not retried
		// on the next submit; only a success shows a toast.
		isSubmitSucceeded = true;
        baseActivity.hideLoading();
        if (result)
        {
        	toastLong(R.string.feedback_device_log_downloaded_done);
        }
	}

    public final void submitFeedback(List<String> paths)
	{
		isCommitting = true;
		// The loading indicator gets 120 instead of 10 when attachments are being sent.
		baseActivity.showLoading(paths.isEmpty() ? 10 : 120);

        (new BackgroundTask<Object, Integer>()
        {
            @Override
            public void onPostExecute(Integer status)
            {
    		    LogUtils.info(TAG, "addFeedback result:" + status);
    			getBaseActivity(AppFeedbackFragment.this).hideLoading();
    			isCommitting = false;

    			// Status 0 and -3 show the thank-you dialog with different texts. Status 3 shows
    			// the dialog in five modes and a large-file toast elsewhere. Any other value shows
    			// a failure toast.
    			if (status == 0)
				{
                    showThanksDialogOf(AppFeedbackFragment.this, getString(R.string.feedback_commit_success));
				}
				else if (status == -3)
				{
				    showThanksDialogOf(AppFeedbackFragment.this, getString(R.string.warning_msg_need_uplink));
				}
                else if (status == 3)
                {
                    if (DeviceUtils.isAppMode(
                        AppMode.redtiger,
                        AppMode.km99,
                        AppMode.wolfbox,
                        AppMode.hugologdash,
                        AppMode.gkugo))
                    {
                        showThanksDialogOf(AppFeedbackFragment.this, getString(R.string.warning_msg_need_uplink));
                    }
                    else
                    {
                        toastLong(getString(R.string.feedback_commit_failed_bigfile));
                    }
                }
				else
				{
					toastLong(R.string.feedback_commit_failed);
				}
            }

            @Override
            public Integer doInBackground(Object input)
            {
                LogUtils.info(TAG, "addFeedback.");
        		// The store receives the shared feedback object and the filtered paths, and it
        		// returns the status that onPostExecute checks.
        		return feedbackStore.addFeedback(feedback, paths);
            }
        }).execute();
	}

    public final boolean validateOrderFields(String name, String orderNo, String phoneNo)
    {
        // Fields are checked in order (order number, phone, name), and only the first empty one
        // gets the error and focus.
        if (StringUtils.isEmpty(orderNo))
        {
            orderNoEdit.setError(getString(R.string.msg_field_empty));
            orderNoEdit.requestFocus();
            return false;
        }
        else if (StringUtils.isEmpty(phoneNo))
        {
            phoneEdit.setError(getString(R.string.msg_field_empty));
            phoneEdit.requestFocus();
            return false;
        }
        else if (StringUtils.isEmpty(name))
        {
            nameEdit.setError(getString(R.string.msg_field_empty));
            nameEdit.requestFocus();
            return false;
        }
        return true;
    }

	public final boolean validateShippingFields(
        String name,
        String region,
        String tag,
        String street,
        String zip, 
        String orderNo, 
        String serial)
    {
        // The order is name, region, tag, street, zip, order number, serial; the first empty field
        // gets the error and focus and ends the check.
        if (StringUtils.isEmpty(name))
        {
            nameEdit.setError(getString(R.string.msg_field_empty));
            nameEdit.requestFocus();
            return false;
        }
        else if (StringUtils.isEmpty(region))
        {
            regionEdit.setError(getString(R.string.msg_field_empty));
            regionEdit.requestFocus();
            return false;
        }
        else if (StringUtils.isEmpty(tag))
        {
            tagEdit.setError(getString(R.string.msg_field_empty));
            tagEdit.requestFocus();
            return false;
        }
        else if (StringUtils.isEmpty(street))
        {
            streetEdit.setError(getString(R.string.msg_field_empty));
            streetEdit.requestFocus();
            return false;
        }
        else if (StringUtils.isEmpty(zip))
        {
            zipEdit.setError(getString(R.string.msg_field_empty));
            zipEdit.requestFocus();
            return false;
        }
        else if (StringUtils.isEmpty(orderNo))
        {
            orderNoEdit.setError(getString(R.string.msg_field_empty));
            orderNoEdit.requestFocus();
            return false;
        }
        else if (StringUtils.isEmpty(serial))
        {
            serialEdit.setError(getString(R.string.msg_field_empty));
            serialEdit.requestFocus();
            return false;
        }
        
        return true;
    }

	@Override
	public void onClick(View v) 
	{
	    switch (v.getId())
        {
	        case R.id.copy_text:
	            // A mail composer is opened for the shop address; any exception, such as no app
	            // handling mailto, falls back to copying the address to the clipboard.
	            try
                {
                    Uri uri = Uri.parse("mailto:" + getString(R.string.msg_shop_email));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                }
                catch (Exception e)
                {
	                copyText(getString(R.string.msg_shop_email));
                }
	            break;
	        case R.id.open_url_text:
	            openUrl(getString(R.string.url_feedback));
	            break;
	        default:
	            break;
        }
	}

    private void openUrl(String url)
	{
		if (!url.startsWith("http")
			&& !url.startsWith("tmall"))
		{
			url = "http://" + url;		
		}

       	Intent intent = new Intent();
       	intent.setAction("android.intent.action.VIEW");
       	intent.setData(Uri.parse(url));
       	startActivity(intent);
	}

    private void copyText(String text)
	{
        SystemHelper.copyText(baseActivity, text);
	}

}
