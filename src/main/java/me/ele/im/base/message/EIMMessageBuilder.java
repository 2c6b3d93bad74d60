/*
 * Builds outgoing AIM SDK send messages (plain text, text with @-mentions, image, location, audio,
 * video and custom) and wraps each one in an EIMMessageImpl through getEMsg. Most public create
 * methods check EIMClient.useIm2() and return null when it is false; getLocationMessage has no
 * such check. Each private build method fills one AIMMsgContent of a single content type and
 * attaches it to an AIMMsgSendMessage with a conversation id, optional receivers and groupShare
 * set to true. Image and video messages fall back to EIMConvManager's current cid when none is
 * given, and audio and location messages always use it. Every builder reads the shared static flag
 * isNeedSetReceiver to decide whether receivers are attached.
 */
package me.ele.im.base.message;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMMsgAudioContent;
import com.alibaba.dingpaas.aim.AIMMsgAudioType;
import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgCustomContent;
import com.alibaba.dingpaas.aim.AIMMsgGeoContent;
import com.alibaba.dingpaas.aim.AIMMsgImageCompressType;
import com.alibaba.dingpaas.aim.AIMMsgImageContent;
import com.alibaba.dingpaas.aim.AIMMsgImageFileType;
import com.alibaba.dingpaas.aim.AIMMsgOrientation;
import com.alibaba.dingpaas.aim.AIMMsgSendMessage;
import com.alibaba.dingpaas.aim.AIMMsgStructContent;
import com.alibaba.dingpaas.aim.AIMMsgStructElement;
import com.alibaba.dingpaas.aim.AIMMsgStructElementAt;
import com.alibaba.dingpaas.aim.AIMMsgStructElementType;
import com.alibaba.dingpaas.aim.AIMMsgStructElementUid;
import com.alibaba.dingpaas.aim.AIMMsgTextContent;
import com.alibaba.dingpaas.aim.AIMMsgVideoContent;
import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.im.base.EIMClient;
import me.ele.im.base.EIMGrayConfig;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.conversation.EIMConvManager;
import me.ele.im.base.user.EIMUserId;
import me.ele.im.base.utils.CollectionUtils;
import me.ele.im.base.utils.FileSizeUtil;

public class EIMMessageBuilder {

	private static final String TAG = "EIMMessageBuilder";
	
	/**
	 * Mutable, process-wide switch read at build time by every builder. When it is false, the
	 * receivers argument is ignored and m.receivers is left at the SDK default.
	 */
	public static boolean isNeedSetReceiver = true;

	/**
	 * Holds only static factories, so instances are blocked.
	 */
	private EIMMessageBuilder() {
	}

	/**
	 * Every non-null message returned by this class passes through here; the SDK message is
	 * wrapped without changes.
	 */
	public static EIMMessageImpl getEMsg(AIMMsgSendMessage msg) {
		return new EIMMessageImpl(msg);
	}

	/**
	 * Two shapes are possible. A non-empty at map with the gray flag sendAtStructMessage on gives
	 * a CONTENT_TYPE_AT struct message: one ELEMENT_TYPE_AT element per mentioned user, then one
	 * ELEMENT_TYPE_TEXT element. For example, two mentioned users give three elements. Otherwise
	 * the result is a plain CONTENT_TYPE_TEXT message. The cid is used as given, with no fallback
	 * to the current conversation.
	 */
	private static AIMMsgSendMessage buildTextMessage(String text, String cid, Map<String, String> extension, Map<EIMUserId, String> at, ArrayList<DPSUserId> receivers) {

		AIMMsgContent content = new AIMMsgContent();

		// Elements follow the iteration order of the at map, which depends on its implementation.
		if(!CollectionUtils.isEmpty(at) && EIMGrayConfig.sendAtStructMessage) {
			// An exception anywhere in this block is only printed. Building then continues after
			// the catch with whatever fields were already set.
			try {
				content.contentType = AIMMsgContentType.CONTENT_TYPE_AT;
				content.structContent = new AIMMsgStructContent();
				ArrayList<AIMMsgStructElement> elementList = new ArrayList<>();
				for (EIMUserId id : at.keySet()) {
					String name = at.get(id);
					AIMMsgStructElementType type = AIMMsgStructElementType.ELEMENT_TYPE_AT;
					AIMMsgStructElementAt msgStructElementAt;
					// an empty uid named "所有人" means "@everyone"
					if ("所有人".equals(name) && TextUtils.isEmpty(id.uid)) {
						// The first argument true marks the element as an @all mention. Any other
						// name, or a non-empty uid, gives false.
						msgStructElementAt = new AIMMsgStructElementAt(true, new DPSUserId(id.uid, id.domain), name);
					} else {
						msgStructElementAt = new AIMMsgStructElementAt(false, new DPSUserId(id.uid, id.domain), name);
					}
					// Each call replaces content.textContent with a new object holding the whole
					// text. Each element therefore gets its own text content, and
					// content.textContent ends as the one made after the loop.
					AIMMsgTextContent textContent = getTextContent(text, extension, content);
					AIMMsgStructElementUid  msgStructElementUid = new AIMMsgStructElementUid(new DPSUserId(id.uid, id.domain), name, "");
					AIMMsgStructElement structElement = new AIMMsgStructElement(type, textContent, msgStructElementUid, msgStructElementAt);
					elementList.add(structElement);
				}
				// A trailing text element carrying the full text is always appended, so the list
				// ends with ELEMENT_TYPE_TEXT.
				AIMMsgTextContent textContent = getTextContent(text, extension, content);
				AIMMsgStructElement structElement = new AIMMsgStructElement(AIMMsgStructElementType.ELEMENT_TYPE_TEXT, textContent, null, null);
				elementList.add(structElement);
				content.structContent.elements = elementList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			content.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT;
			// Only the side effect is needed here: the call fills content.textContent, and the
			// returned value is discarded.
			getTextContent(text, extension, content);
		}

		AIMMsgSendMessage m = new AIMMsgSendMessage();
		m.cid = cid;
		m.content = content;

		// Receivers are attached only when the flag is on and the list is non-null and non-empty.
		// The list is stored by reference, so later changes by the caller reach the message.
		if (isNeedSetReceiver) {
			if(receivers != null && receivers.size() > 0){
				m.receivers = receivers;
			}
		}

		m.groupShare = true;

		if (extension != null) {
			// The extension is copied into a new map, so later edits to the caller's map do not
			// reach the message. A separate copy also sits in each text content.
			m.extension = new HashMap<>(extension);
		}

		return m;
	}

	/**
	 * The caller relies on both effects: content.textContent is replaced with a fresh object
	 * carrying the text and a copy of the extension, and that same object is returned.
	 */
	private static AIMMsgTextContent getTextContent(String text, Map<String, String> extension, AIMMsgContent content) {
		content.textContent = new AIMMsgTextContent();
		content.textContent.text = text;
		if (extension != null) {
			content.textContent.extension = new HashMap<>(extension);
		}
		return content.textContent;
	}

	public static EIMMessage createTextMessage(String cid, EIMConversationTypeEnum type, String text) {

		return null;
	}

	public static EIMMessage createTextMessage(String cid, EIMConversationTypeEnum type, String text, Map<EIMUserId, String> at, Map<String, String> extension, ArrayList<DPSUserId> receivers) {
		if (EIMClient.useIm2()) {
			return EIMMessageBuilder.getEMsg(buildTextMessage(text, cid, extension, at, receivers));
		} else {
			return null;
		}

	}

	public static EIMMessage createTextMessage(String s, Map<Long, String> notify) {
		return null;
	}

	public static EIMMessage createTextMessage(String s) {
		return null;
	}

	/**
	 * Width, height and size are set only when positive; otherwise the SDK defaults stay.
	 * Orientation is set only when it is above -2, and both callers pass -2, so it stays unset.
	 * Size is narrowed with an int cast, which keeps only its low 32 bits.
	 */
	private static AIMMsgSendMessage buildImageMessage(String cid,
													   String localPath,
													   String fileName,
													   int width,
													   int height,
													   long size,
													   String url,
													   int orientation,
													   Map<String, String> extension,
													   ArrayList<DPSUserId> receivers) {
		AIMMsgImageContent imageContent = new AIMMsgImageContent();
		imageContent.localPath = localPath;

		imageContent.fileName = fileName;

		if (width > 0) {
			imageContent.width = width;
		}
		if (height > 0) {
			imageContent.height = height;
		}
		if (size > 0) {
			imageContent.size = (int) size;
		}
		if (extension != null) {
			imageContent.extension = new HashMap<>(extension);
		}
		if (orientation > -2) {
			imageContent.orientation = AIMMsgOrientation.forValue(orientation);
		}
		// Compression type, file type and MIME type are fixed to the original-quality JPEG values,
		// whatever the file actually is.
		imageContent.type = AIMMsgImageCompressType.IMAGE_COMPRESS_TYPE_ORIGINAL;
		imageContent.fileType = AIMMsgImageFileType.IMAGE_FILE_TYPE_JPG;
		imageContent.mimeType = "image/jpeg";

		AIMMsgContent content = new AIMMsgContent();
		content.contentType = AIMMsgContentType.CONTENT_TYPE_IMAGE;
		content.imageContent = imageContent;

		AIMMsgSendMessage m = new AIMMsgSendMessage();
		// A null or empty cid falls back to the conversation currently held by EIMConvManager.
		if (TextUtils.isEmpty(cid)) {
			m.cid = EIMConvManager.getInstance().getCid();
		} else {
			m.cid = cid;
		}
		m.content = content;

		if (isNeedSetReceiver) {
			if(receivers != null && receivers.size() > 0){
				m.receivers = receivers;
			}
		}

		m.groupShare = true;
		return m;
	}

	/**
	 * Passes a null cid, so the image goes to the current conversation.
	 */
	public static EIMMessage createImgMessage(String localPath, String fileName, int width, int height, long size,
			Map<String, String> extension, ArrayList<DPSUserId> receivers) {
		if (EIMClient.useIm2()) {
			return getEMsg(buildImageMessage(null, localPath, fileName, width, height, size, null, -2, extension, receivers));
		} else {
			return null;
		}

	}

	/**
	 * Same as createImgMessage, but with an explicit cid; an empty cid still falls back to the
	 * current conversation.
	 */
	public static EIMMessage createImgMessageEx(String cid, String localPath, String fileName, int width, int height, long size, Map<String, String> extension, ArrayList<DPSUserId> receivers) {
		if (EIMClient.useIm2()) {
			return getEMsg(buildImageMessage(cid, localPath, fileName, width, height, size, null, -2, extension, receivers));
		} else {
			return null;
		}
	}

	public static EIMMessage createLinkedMessage(String field, String field2, String field4, String field3,
			Map<String, String> extension) {
		if (EIMClient.useIm2()) {
			return getEMsg(new AIMMsgSendMessage());
		} else {
			return null;
		}

	}

	/**
	 * Builds and wraps the geo message directly, without the useIm2 check, and always targets the
	 * current conversation. Picture width and height are kept only when positive.
	 */
	public static EIMMessage getLocationMessage(String picLocalPath, int height, int width, double latitude,
			double longitude, String locationName, ArrayList<DPSUserId> receivers) {

		AIMMsgGeoContent imageContent = new AIMMsgGeoContent();
		imageContent.picLocalPath = picLocalPath;
		imageContent.picFileType = AIMMsgImageFileType.IMAGE_FILE_TYPE_PNG;
		if (width > 0) {
			imageContent.picWidth = width;
		}
		if (height > 0) {
			imageContent.picHeight = height;
		}
		imageContent.latitude = latitude;
		imageContent.longitude = longitude;
		imageContent.mimeType = "image/jpeg";
		imageContent.locationName = locationName;

		AIMMsgContent content = new AIMMsgContent();
		content.contentType = AIMMsgContentType.CONTENT_TYPE_GEO;
		content.geoContent = imageContent;

		AIMMsgSendMessage m = new AIMMsgSendMessage();
		m.cid = EIMConvManager.getInstance().getCid();
		m.content = content;

		if (isNeedSetReceiver) {
			if(receivers != null && receivers.size() > 0){
				m.receivers = receivers;
			}
		}

		m.groupShare = true;
		return getEMsg(m);
	}

	/**
	 * Duration is kept only when positive. Audio is always declared as AMR, and the cid is always
	 * the current conversation's.
	 */
	private static AIMMsgSendMessage buildAudioMessage(String localPath, long duration, ArrayList<DPSUserId> receivers) {
		AIMMsgAudioContent imageContent = new AIMMsgAudioContent();

		imageContent.localPath = localPath;

		if (duration > 0) {
			imageContent.duration = duration;
		}

		imageContent.mimeType = "audio/amr";
		imageContent.audioType = AIMMsgAudioType.AUDIO_TYPE_AMR;

		AIMMsgContent content = new AIMMsgContent();
		content.contentType = AIMMsgContentType.CONTENT_TYPE_AUDIO;
		content.audioContent = imageContent;

		AIMMsgSendMessage m = new AIMMsgSendMessage();
		m.cid = EIMConvManager.getInstance().getCid();
		m.content = content;

		if (isNeedSetReceiver) {
			if(receivers != null && receivers.size() > 0){
				m.receivers = receivers;
			}
		}

		m.groupShare = true;
		return m;
	}

	public static EIMMessage createAudioMessage(String localPath, long duration, List<Integer> data,
			ArrayList<DPSUserId> receivers) {
		if (EIMClient.useIm2()) {
			return getEMsg(buildAudioMessage(localPath, duration, receivers));
		} else {
			return null;
		}

	}

	/**
	 * Unlike the other builders, duration is copied unconditionally. Width and height are kept
	 * only when positive.
	 */
	private static AIMMsgSendMessage buildVideoMessage(String cid, String localPath, String fileName, int width, int height, String coverLocalPath, long duration, ArrayList<DPSUserId> receivers) {
		AIMMsgVideoContent videoContent = new AIMMsgVideoContent();

		videoContent.duration = duration;
		videoContent.localPath = localPath;
		videoContent.mimeType = "video/mp4";
		videoContent.fileType = ".mp4";
		videoContent.fileName = fileName;
		if (width > 0) {
			videoContent.width = width;
		}

		if (height > 0) {
			videoContent.height = height;
		}
		// The file size is computed from localPath while the message is built, not supplied by the
		// caller.
		videoContent.fileSize = (long) FileSizeUtil.getFileOrFilesSize(localPath, 1);
		videoContent.coverLocalPath = coverLocalPath;
		videoContent.coverFileType = AIMMsgImageFileType.IMAGE_FILE_TYPE_JPG;
		videoContent.coverMimeType = "image/jpeg";


		AIMMsgContent content = new AIMMsgContent();
		content.contentType = AIMMsgContentType.CONTENT_TYPE_VIDEO;
		content.videoContent = videoContent;

		AIMMsgSendMessage m = new AIMMsgSendMessage();
		if (TextUtils.isEmpty(cid)) {
			m.cid = EIMConvManager.getInstance().getCid();
		} else {
			m.cid = cid;
		}

		m.content = content;

		if (isNeedSetReceiver) {
			if(receivers != null && receivers.size() > 0){
				m.receivers = receivers;
			}
		}


		m.groupShare = true;
		return m;
	}


	/**
	 * Passes a null cid, so the video goes to the current conversation.
	 */
	public static EIMMessage createVideoMessage(String localPath, String fileName, int width, int height, String coverLocalPath, long duration, ArrayList<DPSUserId> receivers) {
		if (EIMClient.useIm2()) {
			return getEMsg(buildVideoMessage(null, localPath, fileName, width, height, coverLocalPath, duration, receivers));
		} else {
			return null;
		}


	}

	/**
	 * The cid is used as given, with no fallback. A null custom string leaves binaryData unset.
	 * Otherwise the string is encoded with String.getBytes(), which uses the platform default
	 * charset.
	 */
	private static AIMMsgSendMessage buildCustomMessage(String cid,
														int customType,
														String custom,
														Map<String, String> extension,
														ArrayList<DPSUserId> receivers) {

		AIMMsgCustomContent imageContent = new AIMMsgCustomContent();
		imageContent.type = customType;
		if (custom != null)
			imageContent.binaryData = custom.getBytes();

		AIMMsgContent content = new AIMMsgContent();
		content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
		content.customContent = imageContent;

		AIMMsgSendMessage m = new AIMMsgSendMessage();
		m.cid = cid;
		m.content = content;

		if (isNeedSetReceiver) {
			if(receivers != null && receivers.size() > 0) {
				m.receivers = receivers;
			}
		}

		m.groupShare = true;
		if (extension != null) {
			m.extension = new HashMap<>(extension);
		}

		return m;
	}

	/**
	 * Forwards an empty string as the payload, so binaryData is set to a zero-length array rather
	 * than left unset.
	 */
	public static EIMMessage createCustomMessage(String cid, int customType, int msgType, String msgId, long createAt,
			Map<String, String> extension, ArrayList<DPSUserId> receivers) {

		if (EIMClient.useIm2()) {
			return getEMsg(buildCustomMessage(cid, customType, "", extension, receivers));
		} else {
			return null;
		}
	}

	/**
	 * Forwards data as the payload; receivers are handled as in every other builder.
	 */
	public static EIMMessage createCustomMessage(String cid, int customType, String data,
			Map<String, String> extension, ArrayList<DPSUserId> receivers) {
		if (EIMClient.useIm2()) {
			return getEMsg(buildCustomMessage(cid, customType, data, extension, receivers));
		} else {
			return null;
		}

	}

	public static EIMMessage createLocationMessage(String path, double latitude, double longitude,
			String locationName) {

		return null;
	}
}
