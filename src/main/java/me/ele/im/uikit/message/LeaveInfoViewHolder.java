/*
 * Renders a chat card that collects a user's phone number, with an optional icon and title,
 * activity picture, activity list, masked phone number with a modify button, a submit button and a
 * status tip. bindData hides every view through resetViewsVisibility, then each build method shows
 * its section only when the message model, and for some sections the raw message's remote
 * extension values, supply enough data. buildPhoneNumber stores the number in newestPhone, and the
 * submit listener reads that field at click time. Modify and submit taps go through an
 * EIMLeaveInfoPhone service looked up from the context, and their callbacks update the card, a
 * shared temp phone map and a short result popup.
 */
package me.ele.im.uikit.message;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.BrandColorManager;
import me.ele.im.base.log.EIMLogUtil;
import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.ut.EIMUTManager;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.GsonUtils;
import me.ele.im.uikit.EIMImageLoaderAdapter;
import me.ele.im.uikit.EIMLeaveInfoPhone;
import me.ele.im.uikit.EIMLeaveInfoPhoneCallback;
import me.ele.im.uikit.R;
import me.ele.im.uikit.message.model.LeaveInfoMessage;
import me.ele.im.uikit.message.model.Message;

/**
 * Because the holder is recycled, every bind must reset or overwrite all view state and listeners;
 * the message fields below always point at the most recently bound message.
 */
public class LeaveInfoViewHolder extends BaseMessageViewHolder {
	private static final String TAG = "LeaveInfoViewHolder";
	private TextView tipView;
	private ViewGroup iconTitleContainer;
	private ImageView iconView;
	private TextView titleView;
	private TextView phoneNumShowView;
	private TextView phoneNumModifyView;
	private ViewGroup activityPictureContainer;
	private ImageView activityPictureView;
	private TextView submitView;
	private ImageView modifyTipIconView;
	private TextView modifyTipTextView;
	private LinearLayout activityListContainer;
	private View divideLineView;

	private static final String HOOK_URL = "https://cdn.example/images/success_hook.png";
	/**
	 * Null after a bind without a phone section and empty when there is no number; either value
	 * makes the submit tap stop with a toast instead of calling the service.
	 */
	private String newestPhone; // phone number to submit
	/**
	 * Read by click listeners when they fire, so a tap on a recycled holder acts on whatever
	 * message is bound at that moment.
	 */
	private LeaveInfoMessage leaveInfoMessage;
	private EIMMessage rawMessage;

	public static LeaveInfoViewHolder create(ViewGroup parent) {
		// The parent supplies layout params, but attachToRoot is false because the list adds the
		// item view itself.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_view_message_leave_info, parent, false);
		return new LeaveInfoViewHolder(itemView);
	}

	private LeaveInfoViewHolder(View itemView) {
		super(itemView);
		iconTitleContainer = (ViewGroup) itemView.findViewById(R.id.icon_title_container);
		iconView = (ImageView) itemView.findViewById(R.id.icon);
		titleView = (TextView) itemView.findViewById(R.id.title);
		activityPictureContainer = (ViewGroup) itemView.findViewById(R.id.activity_picture_container);
		activityPictureView = (ImageView) itemView.findViewById(R.id.activity_picture);
		activityListContainer = (LinearLayout) itemView.findViewById(R.id.activity_list_container);
		phoneNumShowView = (TextView) itemView.findViewById(R.id.phone_number_show);
		phoneNumModifyView = (TextView) itemView.findViewById(R.id.phone_number_modify);
		tipView = (TextView) itemView.findViewById(R.id.tip);
		submitView = (TextView) itemView.findViewById(R.id.submit);
		divideLineView = itemView.findViewById(R.id.divide_line);
		modifyTipIconView = (ImageView) itemView.findViewById(R.id.modify_tip_icon);
		modifyTipTextView = (TextView) itemView.findViewById(R.id.modify_tip_text);
	}

	/**
	 * No-op: a member-info refresh leaves this card unchanged.
	 */
	@Override
	void doSelfMemberInfoRefresh(Message message, boolean memberInfoRefresh) { }

	@Override
	void bindData(final Message message) {
		// Anything other than a LeaveInfoMessage with a raw message is ignored, because later
		// sections read remote extensions from rawMessage without a null check.
		if (!(message instanceof LeaveInfoMessage) || message.getRawMessage() == null) {
			return;
		}

		leaveInfoMessage = (LeaveInfoMessage) message;
		rawMessage = message.getRawMessage();
		// Hides every section first so that data from a previously bound message cannot remain
		// visible; each section below turns its views back on only when it has content.
		resetViewsVisibility();

		// icon
		if (!TextUtils.isEmpty(leaveInfoMessage.titleIcon)) {
			// The shared container is shown if either the icon or the title is present, so a title
			// alone still appears.
			iconTitleContainer.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.VISIBLE);
			// Requests a 20dp square image to match the icon's display size.
			int size = me.ele.im.base.utils.Utils.dp2px(context, 20.0F);
			EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(size, size);
			imageLoader.loadImage(leaveInfoMessage.titleIcon, iconView, quality, -1);
		}

		// title
		if (!TextUtils.isEmpty(leaveInfoMessage.mainTitle)) {
			iconTitleContainer.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			int brandColor = BrandColorManager.getInstance().getParsedBrandColor();
			titleView.setTextColor(brandColor);
			titleView.setText(leaveInfoMessage.mainTitle);
		}

		// activity picture
		buildActivityPictureView(leaveInfoMessage.activityPicData);

		// activity list content
		buildActivityList(leaveInfoMessage.activityListData);

		// phone number
		buildPhoneNumber(leaveInfoMessage.phoneInfo);

		// tip
		if (!TextUtils.isEmpty(leaveInfoMessage.subTitle)) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(leaveInfoMessage.subTitle);
		}

		// submit button
		buildSubmitBtn(leaveInfoMessage.submitBtn);

		// modify tip
		buildModifyTip(leaveInfoMessage.modifyTip);
	}

	public void resetViewsVisibility() {
		iconTitleContainer.setVisibility(View.GONE);
		iconView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		activityPictureContainer.setVisibility(View.GONE);
		activityListContainer.setVisibility(View.GONE);
		phoneNumShowView.setVisibility(View.GONE);
		phoneNumModifyView.setVisibility(View.GONE);
		tipView.setVisibility(View.GONE);
		submitView.setVisibility(View.GONE);
		divideLineView.setVisibility(View.GONE);
		modifyTipIconView.setVisibility(View.GONE);
		modifyTipTextView.setVisibility(View.GONE);
	}

	/**
	 * The picture is shown only when both a parseable width/height ratio and a picture URL exist;
	 * otherwise the container stays hidden from the reset.
	 */
	public void buildActivityPictureView(LeaveInfoMessage.ActivityPicData activityPicData) {
		if (activityPicData == null) {
			return;
		}
		String widthHeightRatio = activityPicData.widthHeightRatio;
		// -1 marks a failed parse, because a parse failure leaves it unchanged and the check below
		// returns early.
		double ratio = -1d;
		try {
			ratio = Double.parseDouble(widthHeightRatio);
		} catch (Exception e) {
			EIMLogUtil.e(TAG, "widthHeightRatio parse error: " + e.getMessage());
		}
		if (ratio == -1 || TextUtils.isEmpty(activityPicData.picUrl)) {
			return;
		}
		activityPictureContainer.setVisibility(View.VISIBLE);
		final double finalRatio = ratio;
		// Posted so the code runs after layout, when the container's width is known; the height is
		// then derived from it, e.g. width 600 and ratio "2" give height 300.
		activityPictureContainer.post(new Runnable() {
			@Override
			public void run() {
				int w = activityPictureContainer.getWidth();
				int h = (int) (w / finalRatio);
				// set height by ratio
				ViewGroup.LayoutParams layoutParams = activityPictureContainer.getLayoutParams();
				layoutParams.height = h;
				activityPictureContainer.setLayoutParams(layoutParams);
				// set img
				EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(w, h);
				// Loads the image at exactly the computed container size.
				imageLoader.loadImage(activityPicData.picUrl, LeaveInfoViewHolder.this.activityPictureView, quality, -1);
				// set click
				String url = Utils.getTargetUrl2(activityPicData.urlDispatchModels);
				if (!TextUtils.isEmpty(url)) {
					final Map params = new HashMap();
					params.put("url", url);
					LeaveInfoViewHolder.this.activityPictureView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (msgCallback != null) {
								// 19: activity picture click
								msgCallback.onMsgClick(v.getContext(), 19, params);
							}
						}
					});
				} else {
					// Clears any listener left from an earlier bind when this picture has no
					// target URL.
					LeaveInfoViewHolder.this.activityPictureView.setOnClickListener(null);
				}
			}
		});
	}

	public void buildActivityList(LeaveInfoMessage.ActivityListData activityListData) {
		// Rows are removed before the null check so a recycled holder never keeps rows from an
		// earlier message.
		activityListContainer.removeAllViews();

		if (activityListData == null) {
			return;
		}

		int activityListBackColor;
		try {
			activityListBackColor = Color.parseColor(activityListData.background);
		} catch (Exception e){
			EIMLogUtil.e(TAG, "构建列表，解析背景色，error: " + e.getMessage());
			// White serves as the failure marker, so a background that parses to pure white is
			// also replaced by the grey below.
			activityListBackColor = Color.WHITE;
		}
		// fallback to #f5f5f5 if parsing failed
		if (activityListBackColor == Color.WHITE) {
			activityListBackColor = Color.parseColor("#f5f5f5");
		}
		// The layout's background must be a GradientDrawable for this cast; only its fill colour
		// is changed so its shape is kept.
		GradientDrawable shape = (GradientDrawable) activityListContainer.getBackground();
		shape.setColor(activityListBackColor);
		activityListContainer.setBackground(shape);

		boolean hasItem = false;

		List<LeaveInfoMessage.ActivityListData.ListItem> items = activityListData.list;
		if (CollectionUtils.isNotEmpty(items)) {
			int itemCount = items.size();
			for (LeaveInfoMessage.ActivityListData.ListItem item : items) {
				View view = LayoutInflater.from(context).inflate(R.layout.im_item_leaveinfo_list_item, activityListContainer, false);
				ImageView iconView = view.findViewById(R.id.icon);
				TextView contentView = view.findViewById(R.id.content);
				iconView.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				// A lone item may wrap to at most six lines, ending in an ellipsis.
				if (itemCount == 1) {
					contentView.setMaxLines(6);
					contentView.setEllipsize(TextUtils.TruncateAt.END);
				}

				boolean hasIcon = !TextUtils.isEmpty(item.icon);
				boolean hasTitle = !TextUtils.isEmpty(item.title);
				boolean hasContent = !TextUtils.isEmpty(item.content);

				// icon, title, content
				if (hasIcon || hasTitle || hasContent) {
					if (hasIcon) {
						iconView.setVisibility(View.VISIBLE);
						int size = me.ele.im.base.utils.Utils.dp2px(context, 18.0F);
						EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(size, size);
						imageLoader.loadImage(item.icon, iconView, quality, -1);
					}
					if (hasTitle || hasContent) {
						contentView.setVisibility(View.VISIBLE);
						SpannableStringBuilder sb = new SpannableStringBuilder();
						if (hasTitle) {
							String title = item.title;
							// Titles over five characters are cut to five plus "...", e.g.
							// "Limited offer" becomes "Limit..."; the bold span covers those 8
							// characters but not the two separating spaces or the content.
							if (!TextUtils.isEmpty(title) && title.length() > 5) {
								title = title.substring(0, 5) + "...";
							}
							sb.append(title);
							sb.append("  ");
							sb.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						if (hasContent) {
							sb.append(item.content);
						}
						contentView.setText(sb);
					}
					activityListContainer.addView(view);
					hasItem = true;
				}
			}
		}

		// The container is shown only if at least one row was added, so a list whose items are all
		// empty stays hidden.
		if (hasItem) {
			activityListContainer.setVisibility(View.VISIBLE);
		}
	}

	public void buildPhoneNumber(LeaveInfoMessage.PhoneInfo info) {
		// Reset first so a message without a usable phone section leaves nothing for the submit
		// button to send.
		newestPhone = null;
		// The do/while(false) block lets each failed precondition break out, leaving both phone
		// views hidden.
		do {
			if (info == null || Utils.getTargetObject(info.visible) == null) {
				break;
			}

			if (info.modifyBtnTitle == null || TextUtils.isEmpty(info.modifyBtnTitle.title)) {
				break;
			}

			final LeaveInfoMessage.PhoneInfo.ModifyBtnTitle.ActionUrl actionUrl = Utils.getTargetObject(info.modifyBtnTitle.actionUrl);
			if (actionUrl == null) {
				break;
			}

			phoneNumShowView.setVisibility(View.VISIBLE);
			phoneNumModifyView.setVisibility(View.VISIBLE);
			// default phone
			String phone = info.phone;
			// get newly phone number from remote ext
			String newPhone = rawMessage.getRemoteExt("modifyPhone", "");
			if (!TextUtils.isEmpty(newPhone)) {
				phone = newPhone;
			}
			// get newly phone number from temp map
			String messageId = leaveInfoMessage.getId();
			// The temp map is keyed by the hash of the message id and survives rebinding, so a
			// number changed on this card shows again when the row is recycled and rebound.
			String phoneInTempMap = MessageAdapter.leaveInfoTempPhoneMap.get(messageId.hashCode());
			if (phoneInTempMap != null) {
				phone = phoneInTempMap;
			}

			// phone number
			if (!TextUtils.isEmpty(phone)) {
				// Only the masked form is displayed; the full number is kept in newestPhone for
				// submission.
				phoneNumShowView.setText(makePhoneSecret(phone));
				newestPhone = phone;
			} else {
				phoneNumShowView.setText("无手机号");
				newestPhone = "";
			}

			// modify button
			int brandColor = BrandColorManager.getInstance().getParsedBrandColor();
			phoneNumModifyView.setTextColor(brandColor);
			phoneNumModifyView.setText(info.modifyBtnTitle.title);
			// border color
			GradientDrawable shape = (GradientDrawable) phoneNumModifyView.getBackground();
			// Redraws the 0.5dp border in the brand colour so it matches the text.
			shape.setStroke(me.ele.im.base.utils.Utils.dp2px(context, 0.5F), brandColor);
			phoneNumModifyView.setBackground(shape);

			// Custom service name resolved through the context; when nothing provides it the
			// modify button only logs and shows an error toast.
			final EIMLeaveInfoPhone leaveInfoPhone = (EIMLeaveInfoPhone) context.getSystemService("me.ele.im.service.LEAVE_INFO_PHONE");
			if (leaveInfoPhone != null) {
				phoneNumModifyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Captures the message shown at tap time so the callback can tell whether
						// the holder was rebound to another message meanwhile.
						final LeaveInfoMessage clickedMessage = leaveInfoMessage;
						// The context is cast to Activity, so this card must be hosted in an
						// Activity context.
						leaveInfoPhone.modifyPhone((Activity) context,
								leaveInfoMessage.cardsType,
								leaveInfoMessage.industryType,
								actionUrl.url1,
								actionUrl.url2,
								new EIMLeaveInfoPhoneCallback() {
									@Override
									public void onSuccess(String phone, String message) {
										// An empty result is saved as "" rather than skipped, so a
										// later rebind shows the no-number text instead of falling
										// back to the older numbers.
										String savedPhone = TextUtils.isEmpty(phone) ? "" : phone;
										// The views and newestPhone are touched only if the holder
										// still shows the clicked message; the temp map is updated
										// either way.
										if (TextUtils.equals(leaveInfoMessage.getId(), clickedMessage.getId())) {
											if (!TextUtils.isEmpty(phone)) {
												phoneNumShowView.setText(makePhoneSecret(phone));
												newestPhone = phone;
											} else {
												phoneNumShowView.setText("无手机号");
												newestPhone = "";
											}
										}
										// set temp phone
										String messageId = clickedMessage.getId();
										MessageAdapter.leaveInfoTempPhoneMap.put(messageId.hashCode(), savedPhone);
									}

									@Override
									public void onFail(int code, String errorCode, String errorMessage) {
									}
								});

						// ut click
						UTTrackLeaveMessage(phoneNumShowView, "dx94299_1");
					}
				});
			} else {
				phoneNumModifyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EIMLogUtil.e(TAG, "点击手机修改按钮，EIMLeaveInfoPhone为空，封装层未提供回调");
						Toast.makeText(v.getContext(), "系统出错了", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} while (false);
	}

	/* *******************************************************
	 * UT click tracking
	 ******************************************************* */
	private void UTTrackLeaveMessage(View view, String cidNum) {
		// Adds the message id and business type to the map returned for the current page, then
		// sends a click event whose third segment is the given id.
		Map<String, String> categoryDataMap = EIMUTManager.getCurCidDataMap();
		if (rawMessage != null) {
			categoryDataMap.put("limoo_message_id", rawMessage.getId());
			categoryDataMap.put("limoo_biztype_ext", "到店");
		}
		EIMUTManager.getInstance().trackClickEvent(
				view,
				"IM",
				"Click_IM_Leave_Info_Message",
				String.format("%s.%s.%s", "bx24059", "cx94123", cidNum),
				categoryDataMap
		);
	}

	/**
	 * Masks all but the first three characters up to index 7, e.g. "12345" gives "123**" and
	 * "12345678901" gives "123****8901"; strings of three characters or fewer, and empty or null
	 * input, come back unchanged.
	 */
	public String makePhoneSecret(String phone)	{
		if (!TextUtils.isEmpty(phone)) {
			int length = phone.length();
			if (length > 3 && length <= 7) {
				int starNum = length - 3;
				StringBuilder outBuf = new StringBuilder(phone.substring(0, 3));
				while(starNum-- > 0)	{
					outBuf.append("*");
				}
				phone = outBuf.toString();
			} else if (length > 7) {
				phone = phone.substring(0, 3) + "****" + phone.substring(7, length);
			}
		}
		return phone;
	}


	public void buildSubmitBtn(LeaveInfoMessage.SubmitBtn submitBtn) {
		// The button appears only when the model marks it visible and the "submitBtn" remote
		// extension holds JSON with a non-empty title.
		do {
			if (submitBtn == null || Utils.getTargetObject(submitBtn.visible) == null) {
				break;
			}

			// get remote ext submit button
			String remoteSubmitBtnJson = rawMessage.getRemoteExt("submitBtn", "");
			if (TextUtils.isEmpty(remoteSubmitBtnJson)) {
				break;
			}

			// parse json
			LeaveInfoMessage.RemoteSubmitBtn remoteSubmitBtn = null;
			try {
				remoteSubmitBtn = GsonUtils.singleton().fromJson(remoteSubmitBtnJson, LeaveInfoMessage.RemoteSubmitBtn.class);
			} catch (JsonSyntaxException e) {
				// Only syntax errors are caught; a failed parse leaves the object null, and the
				// check below then hides the button.
				e.printStackTrace();
			}
			if (remoteSubmitBtn == null || TextUtils.isEmpty(remoteSubmitBtn.title)) {
				break;
			}

			// set view
			submitView.setVisibility(View.VISIBLE);
			if (remoteSubmitBtn.enable) {
				submitViewEnable(remoteSubmitBtn.title);
			} else {
				submitViewDisable(remoteSubmitBtn.title);
				// A disabled button is shown dimmed with no new listener attached.
				break;
			}

			// click listener
			final EIMLeaveInfoPhone leaveInfoPhone = (EIMLeaveInfoPhone) context.getSystemService("me.ele.im.service.LEAVE_INFO_PHONE");
			String url = Utils.getTargetUrl2(submitBtn.actionUrl);
			// Without a target URL or the phone service, the button still looks enabled but a tap
			// only logs and shows an error toast.
			if (TextUtils.isEmpty(url) || leaveInfoPhone == null) {
				submitView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EIMLogUtil.e(TAG, "点击提交按钮，url为空或者EIMLeaveInfoPhone为空，封装层未提供回调");
						Toast.makeText(v.getContext(), "系统出错了", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			}

			// has valid url and submit interface
			final LeaveInfoMessage.RemoteSubmitBtn finalRemoteSubmitBtn = remoteSubmitBtn;
			submitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the field at click time, so it reflects any number changed through the
					// modify flow since the bind.
					if (TextUtils.isEmpty(newestPhone)) {
						EIMLogUtil.e(TAG, "要提交的手机号为空");
						Toast.makeText(context, "要提交的手机号不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					// Dims the button and blocks further taps while the request runs; only the
					// failure path restores it.
					submitViewDisable("正在提交");
					leaveInfoPhone.submitPhone(context, url, newestPhone,
							leaveInfoMessage.cardsType,
							leaveInfoMessage.industryType,
							rawMessage.getConvId(),
							leaveInfoMessage.getId(),
							new EIMLeaveInfoPhoneCallback() {
								@Override
								public void onSuccess(String originPhoneNumber, String backToastContent) {
									String content = TextUtils.isEmpty(backToastContent) ? "手机号已发送" : backToastContent;
									// On success the button stays disabled and labelled as
									// submitting; only the popup reports the result.
									showResultDialog(true, content, "");
									// ut click
									UTTrackLeaveMessage(submitView, "dx94299_2");
								}

								@Override
								public void onFail(int code, String errorCode, String errorMessage) {
									EIMLogUtil.e(TAG, String.format("提交手机号失败, code:%s, errorCode:%s, errorMessage:%s", code, errorCode, errorMessage));
									String content = TextUtils.isEmpty(errorMessage) ? "发送失败，请稍后重试" : errorMessage;
									// Passes the original title so the button can be re-enabled
									// with it once the popup closes.
									showResultDialog(false, content, finalRemoteSubmitBtn.title);
								}
							});
				}
			});
		} while (false);
	}

	public void showResultDialog(boolean success, String bottomTitle, final String enableButtonTitle) {
		// Builds a full-screen, non-touchable, non-focusable popup over the activity's content
		// root, so the list below keeps receiving touches.
		View contentView = LayoutInflater.from(context).inflate(R.layout.im_dialog_leaveinfo_submit_phone, null);
		final ImageView successIcon = contentView.findViewById(R.id.icon);
		TextView failTitle = contentView.findViewById(R.id.content);
		if (success) {
			successIcon.setVisibility(View.VISIBLE);
			int size = me.ele.im.base.utils.Utils.dp2px(context, 38.0F);
			imageLoader.loadImage(HOOK_URL, successIcon, new EIMImageLoaderAdapter.Quality(size, size), -1);
			failTitle.setText(bottomTitle);
		} else {
			successIcon.setVisibility(View.GONE);
			failTitle.setText(bottomTitle);
		}
		final PopupWindow submitPhoneResultDialog = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		submitPhoneResultDialog.setTouchable(false);
		submitPhoneResultDialog.setBackgroundDrawable(null);
		submitPhoneResultDialog.setOutsideTouchable(false);
		// Requires an Activity context for this cast and lookup.
		submitPhoneResultDialog.showAtLocation((View) ((Activity) context).findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
		final Handler handler = new Handler();
		// The Handler uses the calling thread's looper; after 1500 ms the popup is dismissed and,
		// on failure only, the submit button is restored.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (submitPhoneResultDialog != null) {
					submitPhoneResultDialog.dismiss();
				}
				// restore the submit button after a failure
				if (!success) {
					submitViewEnable(enableButtonTitle);
				}
			}
		}, 1500);
	}

	/**
	 * Alpha 255 gives the full brand colour; submitViewDisable uses the same drawable at alpha
	 * 128, so the two calls toggle the same background.
	 */
	public void submitViewEnable(String enableButtonTitle) {
		submitView.setText(enableButtonTitle);
		submitView.setClickable(true);
		GradientDrawable shape = (GradientDrawable) submitView.getBackground();
		int brandColor = BrandColorManager.getInstance().getParsedBrandColor();
		shape.setColor(brandColor);
		shape.setAlpha(255);
		submitView.setBackground(shape);
	}

	public void submitViewDisable(String disableButtonTitle) {
		submitView.setText(disableButtonTitle);
		submitView.setClickable(false);
		GradientDrawable shape = (GradientDrawable) submitView.getBackground();
		int brandColor = BrandColorManager.getInstance().getParsedBrandColor();
		shape.setColor(brandColor);
		shape.setAlpha(128);
		submitView.setBackground(shape);
	}

	public void buildModifyTip(LeaveInfoMessage.ModifyTip modifyTip) {
		do {
			// The tip and divider appear only when the model marks the tip visible and the
			// "modifyTip" remote extension parses to an object with non-empty content.
			if (modifyTip == null || Utils.getTargetObject(modifyTip.visible) == null) {
				break;
			}

			String remoteModifyTip = rawMessage.getRemoteExt("modifyTip", "");
			if (TextUtils.isEmpty(remoteModifyTip)) {
				break;
			}

			LeaveInfoMessage.RemoteModifyTip remoteModifyTipObj = null;
			try {
				remoteModifyTipObj = GsonUtils.singleton().fromJson(remoteModifyTip, LeaveInfoMessage.RemoteModifyTip.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			if (remoteModifyTipObj == null || TextUtils.isEmpty(remoteModifyTipObj.content)){
				break;
			}
			divideLineView.setVisibility(View.VISIBLE);
			modifyTipTextView.setVisibility(View.VISIBLE);
			modifyTipTextView.setText(remoteModifyTipObj.content);
			// set text color
			int modifyTipColor;
			try {
				modifyTipColor = Color.parseColor(remoteModifyTipObj.color);
			} catch (Exception e) {
				EIMLogUtil.e(TAG, "用户是否提交的提示，解析颜色，error: " + e.getMessage());
				// White marks a failed parse, so a colour that parses to pure white is also shown
				// as black below.
				modifyTipColor = Color.WHITE;
			}
			if (modifyTipColor != Color.WHITE) {
				modifyTipTextView.setTextColor(modifyTipColor);
			} else {
				modifyTipTextView.setTextColor(Color.parseColor("#000000"));
			}
			// set icon
			if (!TextUtils.isEmpty(remoteModifyTipObj.icon)) {
				modifyTipIconView.setVisibility(View.VISIBLE);
				int size = me.ele.im.base.utils.Utils.dp2px(context, 16.0F);
				EIMImageLoaderAdapter.Quality quality = new EIMImageLoaderAdapter.Quality(size, size);
				imageLoader.loadImage(remoteModifyTipObj.icon, modifyTipIconView, quality, -1);
			}
		} while (false);
	}
}
