/*
 * Holds one private message: the JSON constructor fills it from a server record, the getters
 * derive display values from the stored fields, and toTempJsonString writes the exposed fields
 * back out as JSON. With processAll false, the constructor reads only the text and sender id. With
 * processAll true, it also reads the header fields and walks the "type_data" array, filling the
 * matching attachment, audio, cloud-file or card fields. getContent and getFromFace compute their
 * results from the withdraw flag and terminal instead of returning the raw fields. equals matches
 * letters by server id, or by a shared negative cache id.
 */
package com.talnetec.ixvaren.model;

import android.content.Context;

import cn.ixvaren.android.utils.gson.BooleanSerializer;
import cn.ixvaren.android.utils.gson.GsonParseUtil;
import cn.ixvaren.android.utils.image.load.LoadImageUtil;
import cn.ixvaren.java.utils.DatetimeUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;
import com.talnetec.ixvaren.util.audio.ZYAudio;
import com.talnetec.ixvaren.util.gson.config.GsonExclusion;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信类
 */
public class PersonalLetter extends BaseModel implements Comparator<PersonalLetter> {
	private static final long serialVersionUID = 1L;

	/**
	 * Returned as the id and state by getCardId and getCardStatus when no approval card is
	 * attached.
	 */
	public static final String CARD_TYPE_DEFAULT = "0";

	// 轻应用卡片消息
	public static final String CARD_TYPE_LIGHT_APP = "light_app";

	//工作流
	public static final String CARD_TYPE_WORKFLOW = "wf";

	//消息为已读
	public static final int READ = 0;

	//消息为未读
	public static final int UNREAD = 1;

	// 终端为空
	public static final int TERMINAL_NONE = 0;

	// 终端为PC
	public static final int TERMINAL_PC = 1;

	// 终端为手机
	public static final int TERMINAL_PHONE = 2;

	/**
	 * Message kinds from the "type" field; TYPE_COMMON and TYPE_TIP decide which approval card a
	 * "workflow" entry becomes.
	 */
	public static final int TYPE_COMMON = 1;

	public static final int TYPE_TIP = 2;

	public static final int TYPE_TIP_KICK_MEMBER = 3;

	@Expose
    private long jobId; //声音播放job id

	private int audioReadState; //语音是否已播放

	/**
	 * 附加内容
	 */
	@Expose
    private LightAppCard lightAppCard;

	/**
	 * Set only by "workflow" or "light_app" entries during parsing; null for other letters.
	 */
	private String cardType; // 卡片消息类型

	private RepairAppCard repairAppCard; // 轻应用卡片消息

	private PLCardApproval approval; // 审批卡片数据

	private PLCardNotificationApproval notificationApproval; //审批通知卡片数据

	/**
	 * The whole source JSON text; stored only when the constructor runs with processAll true.
	 */
	private String jsonString;

	@Expose
	private SharedSource sharedSource;

	@Expose
	@SerializedName("message_id")
	private int messageId;

	@Expose
	@SerializedName("from_uid")
	private int fromUid;

	@Expose
	@SerializedName("list_id")
	private int listId;

	@Expose
	@SerializedName("is_withdraw")
	private int isWithdraw;

	@Expose
	@SerializedName("type")
	private int type;

	@Expose
	@SerializedName("cache_message_id")
	private int cacheMessageId;

	/**
	 * Only terminal is read by the constructor; read and sendStatus stay 0 until set through their
	 * setters.
	 */
	@Expose
	private int read, terminal, sendStatus;

	@Expose
	@SerializedName("from_face")
	private String fromFace;

	//图片附件集合
	@Expose
	@SerializedName("attach_pics")
	private ArrayList<AttachPic> attachPictures = new ArrayList<>();

	//文件附件集合
	@Expose
	@SerializedName("attach_files")
	private ArrayList<AttachFile> attachFiles = new ArrayList<>();

	@Expose
	private long mtime;//字段为php类型时间戳

	@Expose
	@SerializedName("from_uname")
	private String fromUname;

	@Expose
	@SerializedName("content")
	private String content;

	@Expose
	@SerializedName("audio")
	private ZYAudio audio;

	@Expose
	private CloudNode cloudFile;

	public PersonalLetter() {

	}

	/**
	 * Any failure inside, including a NullPointerException or a wrong element type, is rethrown as
	 * a JSONException carrying only the cause's message.
	 */
	public PersonalLetter(JSONObject json, boolean processAll)
			throws JSONException {
		try {
			content = json.getString("content");
			fromUid = json.getInt("from_uid");
			// 是否处理全部原始数据
			if (processAll) {
				messageId = json.getInt("message_id");
				listId = json.getInt("list_id");
				if (json.has("mtime")) {
					mtime = json.getLong("mtime");
				}

				fromUname = json.getString("from_uname");
				fromFace = json.getString("from_face");
				// Must be read before the type_data loop, because the "workflow" branch picks its
				// card class from this.type.
				type = json.getInt("type");

				if (json.has("terminal")) {
					terminal = json.getInt("terminal");
				}

				if (json.has("is_withdraw")) {
					isWithdraw = json.getInt("is_withdraw");
				}


				// The attachment list arrives as JSON text, not a nested array; the literal
				// "false" means no attachments.
				String typeData = json.getString("type_data");
				//判断是否有附件
				if (typeData != null && !typeData.equals("false")) {
					JSONArray typeDataArray = new JSONArray(typeData);
					for (int i = 0; i < typeDataArray.length(); i++) {
						JSONObject entry = typeDataArray.getJSONObject(i);
						// This local shadows the type field, so the workflow branch has to write
						// this.type to reach the message kind.
						String type = entry.getString("type");
						if (type.equals("image")) {
							attachPictures.add(new AttachPic(entry));
						} else if (type.equals("file")) {
							attachFiles.add(new AttachFile(entry));
						} else if (type.equals("share")) {
							JSONObject value = entry.getJSONObject("value");
							sharedSource = new SharedSource(value.getInt("relevancy"), value.getInt("reltype"));
						} else if (type.equals("voice")) {
							audio = new ZYAudio(entry.getJSONObject("value"));
						} else if (type.equals("cloud_file")) {
							// The same serializer is registered for both Boolean and boolean, so
							// primitive and boxed fields in CloudNode parse the same way.
							BooleanSerializer booleanSerializer = new BooleanSerializer();
							Gson gson = new GsonBuilder()
									.registerTypeAdapter(Boolean.class, booleanSerializer)
									.registerTypeAdapter(boolean.class, booleanSerializer)
									.create();
							cloudFile = gson.fromJson(entry.getString("data"), CloudNode.class);
						} else if (type.equals("workflow")) {
							cardType = CARD_TYPE_WORKFLOW;
							// The approval card replaces the text read earlier; a letter of type
							// TYPE_TIP_KICK_MEMBER sets only cardType and keeps its original
							// content.
							if (this.type == TYPE_COMMON) {
								approval = new PLCardApproval(entry.getJSONObject("data"));
								content = approval.getDisplayTemplateName();
							} else if (this.type == TYPE_TIP) {
								notificationApproval = new PLCardNotificationApproval(entry.getJSONObject("data"));
								if (entry.has("approval_status")) {
									notificationApproval.setApprovalAction(entry.getInt("approval_status"));
								}
								// Depends on fromUname, which was read before the loop.
								content = notificationApproval.genDisplayOnMsgGroupContent(fromUname);
							}
						} else if (CARD_TYPE_LIGHT_APP.equals(type)) {
							cardType = CARD_TYPE_LIGHT_APP;
							repairAppCard = new RepairAppCard(entry.getJSONObject("value"));
						} else if (type.equals("light_app_card")) {
							lightAppCard = GsonParseUtil
									.parse(entry.getString("value"), LightAppCard.class);
						}
					}
				}
				jsonString = json.toString();
			}
		} catch (Exception e) {
			throw new JSONException(e.getMessage());
		}
	}

	public long getJobId() {
		return jobId;
	}

	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	/**
	 * Gives the approval id as text, for example 12 becomes "12"; without an approval it gives
	 * "0".
	 */
	public String getCardId() {
		if (approval != null) {
			return approval.getId() + "";
		} else {
			return CARD_TYPE_DEFAULT;
		}
	}

	/**
	 * Does nothing when no approval is attached; a non-numeric cardId makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void setCardId(String cardId) {
		if (approval != null) {
			approval.setId(Integer.parseInt(cardId));
		}
	}

	public String getCardStatus() {
		if (approval != null) {
			return approval.getApproveState() + "";
		} else {
			return CARD_TYPE_DEFAULT;
		}
	}

	public void setCardStatus(String cardStatus) {
		if (approval != null) {
			approval.setApproveState(Integer.parseInt(cardStatus));
		}
	}

	public LightAppCard getLightAppCard() {
		return lightAppCard;
	}

	public void setLightAppCard(LightAppCard lightAppCard) {
		this.lightAppCard = lightAppCard;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public int getCacheMessageId() {
		return cacheMessageId;
	}

	public void setCacheMessageId(int cacheMessageId) {
		this.cacheMessageId = cacheMessageId;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public ZYAudio getAudio() {
		return audio;
	}

	public void setAudio(ZYAudio audio) {
		this.audio = audio;
	}

	/**
	 * Returns the stored avatar as it is, unlike getFromFace, which swaps in an icon by terminal.
	 */
	public String getUserface() {
		return fromFace;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public CloudNode getCloudFile() {
		return cloudFile;
	}

	public void setCloudFile(CloudNode cloudFile) {
		this.cloudFile = cloudFile;
	}

	/**
	 * Builds a drawable reference from LoadImageUtil.PREFIX_DRAWABLE plus a resource id for phone
	 * or PC terminals; TERMINAL_NONE and any other value fall back to the stored avatar.
	 */
	public String getFromFace() {
		if (terminal == TERMINAL_PHONE) {
			return LoadImageUtil.PREFIX_DRAWABLE + R.drawable.icon_system_mobile;
		} else if (terminal == TERMINAL_PC) {
			return LoadImageUtil.PREFIX_DRAWABLE + R.drawable.icon_system_pc;
		}
		return fromFace;
	}

	public void setFromFace(String fromFace) {
		this.fromFace = fromFace;
	}

	public int getFromUid() {
		return fromUid;
	}

	public void setFromUid(int fromUid) {
		this.fromUid = fromUid;
	}

	/**
	 * A withdrawn letter shows a notice instead of its text; the notice names the current user
	 * with the "you" string when they sent it, and the sender's name otherwise.
	 */
	public String getContent() {
		if (isWithdraw != 0) {
			Context context = App.getAppContext();
			if (App.getCurrentUser().getId() == fromUid) {
				return context.getString(R.string.withdraw_one_message_fromat, context.getString(R.string.you));
			} else {
				return context.getString(R.string.withdraw_one_message_fromat, fromUname);
			}
		} else {
			return content;
		}
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getMtime() {
		return mtime;
	}

	/**
	 * The value goes through DatetimeUtil.processTimeToPhpTime before it is stored, so getMtime
	 * may not return exactly what was passed in.
	 */
	public void setMtime(long mtime) {
		this.mtime = DatetimeUtil.processTimeToPhpTime(mtime);
	}

	public String getFromUname() {
		return fromUname;
	}

	public void setFromUname(String fromUname) {
		this.fromUname = fromUname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTerminal() {
		return terminal;
	}

	public void setTerminal(int terminal) {
		this.terminal = terminal;
	}

	public int getWithdrawValue() {
		return isWithdraw;
	}

	public void setWithdrawValue(int isWithdraw) {
		this.isWithdraw = isWithdraw;
	}

	/**
	 * Any nonzero value counts as withdrawn; setWithdraw stores only 1 or 0.
	 */
	public boolean isWithdraw() {
		return isWithdraw != 0;
	}

	public void setWithdraw(boolean withdraw) {
		isWithdraw = withdraw ? 1 : 0;
	}

	public ArrayList<AttachPic> getAttachPictures() {
		return attachPictures;
	}

	public void setAttachPictures(ArrayList<AttachPic> attachPictures) {
		this.attachPictures = attachPictures;
	}

	public ArrayList<AttachFile> getAttachFiles() {
		return attachFiles;
	}

	public void setAttachFiles(ArrayList<AttachFile> attachFiles) {
		this.attachFiles = attachFiles;
	}

	public SharedSource getSharedSource() {
		return sharedSource;
	}

	public void setSharedSource(SharedSource sharedSource) {
		this.sharedSource = sharedSource;
	}

	public String getRealJsonString() {
		return jsonString;
	}

	public void setRealJsonString(String json) {
		this.jsonString = json;
	}

	/**
	 * @return the audioReadState
	 */
	public int getAudioReadState() {
		return audioReadState;
	}

	/**
	 * @param audioReadState the audioReadState to set
	 */
	public void setAudioReadState(int audioReadState) {
		this.audioReadState = audioReadState;
	}

	public RepairAppCard getRepairAppCard() {
		return repairAppCard;
	}

	public PLCardApproval getApproval() {
		return approval;
	}

	public void setApproval(PLCardApproval approval) {
		this.approval = approval;
	}

	public PLCardNotificationApproval getNotificationApproval() {
		return notificationApproval;
	}

	public void setNotificationApproval(PLCardNotificationApproval notificationApproval) {
		this.notificationApproval = notificationApproval;
	}

	public String toTempJsonString() {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.setExclusionStrategies(GsonExclusion.instance)
				.create();
		return gson.toJson(this);
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}

		// Letters match on an equal messageId, so two letters that still hold the default 0
		// compare equal. Failing that, they match when both share the same negative
		// cacheMessageId; for example, ids 0/-3 and 7/-3 match.
		if (object instanceof PersonalLetter) {
			PersonalLetter letter = (PersonalLetter) object;
			if (letter.messageId == messageId) {
				return true;
			} else if (letter.cacheMessageId < 0 && letter.cacheMessageId == cacheMessageId) {
                return true;
			}
		}
		return false;
	}

	/**
	 * Sorts by messageId in ascending order; the receiver itself is not used. For example, ids 5
	 * and 9 give -1.
	 */
	@Override
	public int compare(PersonalLetter p1, PersonalLetter p2) {
		if (p1.getMessageId() > p2.getMessageId()) {
			return 1;
		} else if (p1.getMessageId() < p2.getMessageId()) {
			return -1;
		} else {
			return 0;
		}
	}
}
