/*
 * Turns a message that carries an input-request part into a row of tappable choice buttons.
 * createCellHolder clears the host, inflates the choice list container and parses the first
 * input-request part into InputRequestData. It then hands off to bindMoreCellHolder, which adds
 * one button per choice. A choice with an image, or any choice when the request type is
 * button_and_image, gets an image button; the rest get an emoji-aware text button. Each button
 * carries its choice as JSON in its view tag, and a tap decodes that tag and reports it to the
 * listener set by setOnChoiceListener, then to the per-cell listener, which is reached only when
 * the first listener is set.
 */
package me.selledex.view.cell.firebasemessage;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.selledex.R;
import me.selledex.firebase.model.InputChoiceData;
import me.selledex.firebase.model.InputRequestData;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.util.ImageLoader;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.cell.CellFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoiceResponseCell implements CellFactory<MessageInfo> {

	private static final String LOG_TAG = "ChoiceResponseCell";
	public static final String DATA_KEY_CHOICES = "choices";
	public static final String DATA_KEY_TAG = "tag";

	/**
	 * Wraps the inflated container and the LinearLayout that receives the buttons.
	 */
	public static class ChoiceListCellHolder {
		public ChoiceListCellHolder(View cell) {
			mCell = cell;
			mChoiceHost = (LinearLayout) cell.findViewById(R.id.choices_host);
		}

		/**
		 * Centers the button host inside its parent; the cast requires the host's layout params to
		 * be FrameLayout params.
		 */
		public void enableCenterHorizontal() {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mChoiceHost.getLayoutParams();
			layoutParams.gravity = Gravity.CENTER;
			mChoiceHost.setLayoutParams(layoutParams);
		}

		View mCell;
		LinearLayout mChoiceHost;
	}

	/**
	 * Returns true at the first part with an input-request mime type; a message with no parts is
	 * not a choice message.
	 */
	public static boolean isType(MessageInfo messageInfo) {
		boolean isChoices = false;
		List<MessagePartInfo> messagePartInfoList = messageInfo.getMessageParts();
		for (MessagePartInfo part : messagePartInfoList) {
			if (MessagePartInfo.isInputRequest(part.getMimeType())) {
				isChoices = true;
				break;
			}
		}
		return isChoices;
	}

	/**
	 * Reads the type from the first input-request part; a message without one gives null, which
	 * the String overload treats as not a button type.
	 */
	public static boolean isChoiceButtonType(MessageInfo messageInfo) {
		return isChoiceButtonType(checkRequestType(messageInfo));
	}

	/**
	 * Only these three exact strings count as button types; null or any other string returns
	 * false.
	 */
	public static boolean isChoiceButtonType(String requestType) {
		return "button".equals(requestType) || "button_and_text".equals(requestType) || "button_and_image".equals(requestType);
	}

	/**
	 * Exact, case-sensitive match on a single type string.
	 */
	public static boolean isLongTextType(String requestType) {
		if ("topic-response-text".equals(requestType)) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the listener that each button tap reports to first; while it is null, taps do
	 * nothing.
	 */
	public ChoiceResponseCell setOnChoiceListener(CellChoiceListener cellChoiceListener) {
		mChoiceListener = cellChoiceListener;
		return this;
	}

	@Override
	public View createCellHolder(ViewGroup contentHost, MessageInfo messageInfo, CellChoiceListener cellChoiceListener) {
		// Clears whatever the host showed before, so the host holds only this choice list.
		contentHost.removeAllViews();
		View choiceContainer = LayoutInflater.from(contentHost.getContext()).inflate(R.layout.row_item_cell_choice_list, contentHost, false);
        final InputRequestData inputRequestData = parseData(messageInfo);
        // With no parseable input request, the empty container is returned without being added to
        // the host.
        if (null == inputRequestData) {
            return choiceContainer;
        }
		final ChoiceListCellHolder cellHolder = new ChoiceListCellHolder(choiceContainer);
		final int choicesNum = inputRequestData.getChoices().size();
		// A single choice is centered; with more choices, the host keeps the gravity from its
		// layout.
		if (1 == choicesNum) {
			cellHolder.enableCenterHorizontal();
		}
		contentHost.addView(cellHolder.mCell);
		bindMoreCellHolder(messageInfo, inputRequestData, cellHolder, cellChoiceListener);
		return choiceContainer;
	}

	/**
	 * Adds one button per choice, in list order. Each choice gets its index and the request's
	 * shared tag before it is serialized, so a tap handler can rebuild the whole choice from the
	 * view tag alone. A failure on one choice is logged and skipped, and the remaining buttons are
	 * still added.
	 */
	public void bindMoreCellHolder(final MessageInfo messageInfo, final InputRequestData inputRequestData, final ChoiceListCellHolder cellHolder, final CellChoiceListener cellChoiceListener) {
		cellHolder.mCell.setEnabled(true);
		LayoutInflater inflater = LayoutInflater.from(cellHolder.mCell.getContext());
		final Object tag = inputRequestData.getTag();
        boolean isImageButton = false;
		List<InputChoiceData> choices = inputRequestData.getChoices();
        // The type is parsed again from the raw message JSON, apart from inputRequestData.
        String choiceType = checkRequestType(messageInfo);
        if ("button_and_image".equals(choiceType)) {
            isImageButton = true;
        }
		int count = choices.size();
		for (int index = 0; count > index; ++ index) {
			try {
				InputChoiceData choiceData = choices.get(index);
				View choiceButton = null;
				// The image layout is used for every choice when the type is button_and_image, and
				// otherwise only for choices that have an image.
				if (isImageButton || !TextUtils.isEmpty(choiceData.getImage())) {
					// special button
					choiceButton = inflater.inflate(R.layout.btn_conversation_image_choice, null);
					// Edge spacing: the first button shows the left space and the last shows the
					// right one. With a single choice, only the left space shows, because index 0
					// matches the first branch.
					if (0 == index) {
						choiceButton.findViewById(R.id.space_l).setVisibility(View.VISIBLE);
					} else if (choices.size() - 1 == index) {
						choiceButton.findViewById(R.id.space_r).setVisibility(View.VISIBLE);
					}

					final ImageView photoView = (ImageView) choiceButton.findViewById(R.id.image);
					final TextView titleView = (TextView) choiceButton.findViewById(R.id.title);
					// A new ImageLoader is made for each button from the image view's context.
					ImageLoader imageLoader = new ImageLoader(photoView.getContext());
					imageLoader.loadStringRaw(choiceData.getImage(), 0, photoView);
					titleView.setText(choiceData.getText());
					// setIndex returns the choice so setTag can be chained; both must run before
					// toJson so the JSON carries them.
					choiceData.setIndex(index).setTag(tag);
					choiceButton.setTag(choiceData.toJson());
					choiceButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != mChoiceListener) {
								// Rebuilds the choice from the JSON tag on the tapped view rather
								// than from the loop variable.
								final InputChoiceData inputChoiceData = InputChoiceData.fromJson((String) v.getTag());
								// The stored listener gets the whole cell as its view, while the
								// per-cell listener below gets the tapped button.
								mChoiceListener.onChoice(cellHolder.mCell, messageInfo,
										inputChoiceData.getIndex(),
										inputChoiceData.getCommand(),
										inputChoiceData.getTopic(),
										inputChoiceData.getText(),
										inputChoiceData.getTag());

								if (null != cellChoiceListener) {
									cellChoiceListener.onChoice(v, messageInfo,
											inputChoiceData.getIndex(),
											inputChoiceData.getCommand(),
											inputChoiceData.getTopic(),
											inputChoiceData.getText(),
											inputChoiceData.getTag());
								}
							}
						}
					});
				} else {
					// Text buttons carry the tag and click handler on the inner EmojiTextViewExt,
					// not on the inflated root.
					choiceButton = inflater.inflate(R.layout.btn_conversation_choice, null);
					// traditional button
					EmojiTextViewExt textView = (EmojiTextViewExt) choiceButton.findViewById(R.id.choice_button);
					choiceData.setIndex(index).setTag(tag);
					textView.setTag(choiceData.toJson());
					// isLeftEdge is passed as true, so a text made of one emoji gets
					// text_size_x9l.
					textView.setTextWithEmojiSize(choiceData.getText(),
							EmojiTextHandler.calibratedConversationTextSizeRes(
									choiceData.getText(), true));

					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != mChoiceListener) {
								final InputChoiceData inputChoiceData = InputChoiceData.fromJson((String) ((TextView) v).getTag());
								mChoiceListener.onChoice(cellHolder.mCell, messageInfo,
										inputChoiceData.getIndex(),
										inputChoiceData.getCommand(),
										inputChoiceData.getTopic(),
										inputChoiceData.getText(),
										inputChoiceData.getTag());
								if (null != cellChoiceListener) {
									cellChoiceListener.onChoice(v, messageInfo,
											inputChoiceData.getIndex(),
											inputChoiceData.getCommand(),
											inputChoiceData.getTopic(),
											inputChoiceData.getText(),
											inputChoiceData.getTag());
								}
							}
						}
					});
				}
				cellHolder.mChoiceHost.addView(choiceButton);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Bind more choices error", e);
			}
		}
	}

	/**
	 * Returns the type string of the first input-request part, or null when there is no such part,
	 * its data is not valid JSON, or it has no type key; errors are logged, not thrown.
	 */
	public static final String checkRequestType(MessageInfo messageInfo) {
		JSONObject jsonObject = parseJSON(messageInfo);
		if (null != jsonObject) {
			try {
				return jsonObject.getString("type");
			} catch (Exception e) {
				Log.e(LOG_TAG, "Parse request type error", e);
			}
		}
		return null;
	}

	/**
	 * Parses only the first input-request part; any exception, including one from
	 * InputRequestData.fromJson, is logged and yields null.
	 */
	private static InputRequestData parseData(MessageInfo messageInfo) {
        InputRequestData requestData = null;
		try {
			List<MessagePartInfo> messagePartInfoList = messageInfo.getMessageParts();
			for (MessagePartInfo part : messagePartInfoList) {
				if (MessagePartInfo.isInputRequest(part.getMimeType())) {
					requestData = InputRequestData.fromJson(part.getData());
					break;
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Parse message error", e);
		}
		return requestData;
	}

	/**
	 * Same search as parseData, but returns the raw JSONObject so single keys such as type can be
	 * read.
	 */
	private static JSONObject parseJSON(MessageInfo messageInfo) {
		JSONObject choiceJSON = null;
		try {
			List<MessagePartInfo> messagePartInfoList = messageInfo.getMessageParts();
			for (MessagePartInfo part : messagePartInfoList) {
				if (MessagePartInfo.isInputRequest(part.getMimeType())) {
					choiceJSON = new JSONObject(part.getData());
					break;
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Parse message error", e);
		}
		return choiceJSON;
	}

	/**
	 * Returns the named array from the request JSON, or null when there is no request or the key
	 * is missing.
	 */
	private JSONArray parseJSONArrayContent(MessageInfo messageInfo, String jsonKey) {
		final JSONObject jsonObject = parseJSON(messageInfo);
        if (null == jsonObject) {
            return null;
        }

        try {
            return jsonObject.getJSONArray(jsonKey);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Parse Choice message error", e);
        }
        try {
            return jsonObject.getJSONArray(jsonKey);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Parse Choice message error", e);
        }
		return null;
	}

	/**
	 * Set by setOnChoiceListener; button taps are dropped while it is null.
	 */
	private CellChoiceListener mChoiceListener;
}
