/*
 * Holds the data for a transaction card in a template message. Each text part has its own color,
 * and the color getters fall back to fixed hex defaults when the color is empty. The *Spanned
 * getters wrap text in a font tag through genColorHtmlString and parse it with Html.fromHtml. Item
 * rows become lines joined by line breaks, and ExtraItem entries are set one after another on a
 * single run.
 */
package com.talnetec.ixvaren.model;

import android.text.Html;
import android.text.Spanned;

import cn.ixvaren.java.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class ServingMessageTransactionCard extends RegularTypeData.RegularTypeDataValue{ //模板消息类型中的交易中卡片

	/**
	 * Hex digits without '#'; HTML_TAG_LEFT supplies the '#'.
	 */
	public static final String DEFAULT_TEXT_COLOR_BLACK = "333333";

	public static final String DEFAULT_TEXT_COLOR_GRAY = "868686";

	public static final int MESSAGE_TEXT_SIZE_COMMON = 0;

	public static final int MESSAGE_TEXT_SIZE_LARGE = 1;
	//标题
	private String cardTitle;

	private String cardTitleTextColor;

	//时间
	private String cardTimeString;

	//消息标题
	private String cardMessageTitle;

	private String cardMessageTitleTextColor;

	//消息内容
	private String cardMessage;

	private String cardMessageTextColor;

	/**
	 * MESSAGE_TEXT_SIZE_COMMON selects the smaller size in getCardMessageTextSize; every other
	 * level selects the larger one.
	 */
	private int cardMessageTextSizeLevel;

	private String targetUrl;

	private List<Item> items;

	private List<ExtraItem> extraItems;

	/**
	 * The '%' is a placeholder: genColorHtmlString replaces it, so "333333" gives <font
	 * color='#333333'>.
	 */
	private static final String HTML_TAG_LEFT = "<font color='#%'>";

	private static final String HTML_TAG_RIGHT = "</font>";

	public String getCardTitle() {
		return cardTitle;
	}

	public Spanned getCardTitleSpanned() {
		return Html.fromHtml(genColorHtmlString(getCardTitleTextColor(), getCardTitle()));
	}

	public void setCardTitle(String cardTitle) {
		this.cardTitle = cardTitle;
	}

	public String getCardTitleTextColor() {
		return StringUtil.isEmpty(cardTitleTextColor) ? DEFAULT_TEXT_COLOR_BLACK : cardTitleTextColor;
	}

	public void setCardTitleTextColor(String cardTitleTextColor) {
		this.cardTitleTextColor = cardTitleTextColor;
	}

	public String getCardTimeString() {
		return cardTimeString;
	}

	public void setCardTimeString(String cardTimeString) {
		this.cardTimeString = cardTimeString;
	}

	public String getCardMessageTitle() {
		return cardMessageTitle;
	}

	public Spanned getCardMessageTitleSpanned() {
		return Html.fromHtml(genColorHtmlString(getCardMessageTitleTextColor(), getCardMessageTitle()));
	}

	public void setCardMessageTitle(String cardMessageTitle) {
		this.cardMessageTitle = cardMessageTitle;
	}

	public String getCardMessageTitleTextColor() {
		return StringUtil.isEmpty(cardMessageTitleTextColor) ? DEFAULT_TEXT_COLOR_GRAY : cardMessageTitleTextColor;
	}

	public void setCardMessageTitleTextColor(String cardMessageTitleTextColor) {
		this.cardMessageTitleTextColor = cardMessageTitleTextColor;
	}

	public String getCardMessage() {
		return cardMessage;
	}

	public Spanned getCardMessageSpanned() {
		return Html.fromHtml(genColorHtmlString(getCardMessageTextColor(), getCardMessage()));
	}

	public void setCardMessage(String cardMessage) {
		this.cardMessage = cardMessage;
	}

	public String getCardMessageTextColor() {
		return StringUtil.isEmpty(cardMessageTextColor) ? DEFAULT_TEXT_COLOR_BLACK : cardMessageTextColor;
	}

	public void setCardMessageTextColor(String cardMessageTextColor) {
		this.cardMessageTextColor = cardMessageTextColor;
	}

	/**
	 * Level 0 gives 17; level 1, or any other value, gives 40.
	 */
	public int getCardMessageTextSize() {
		return cardMessageTextSizeLevel == MESSAGE_TEXT_SIZE_COMMON ? 17 : 40;
	}

	public void setCardMessageTextSizeLevel(int cardMessageTextSizeLevel) {
		this.cardMessageTextSizeLevel = cardMessageTextSizeLevel;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void setExtraItems(List<ExtraItem> extraItems) {
		this.extraItems = extraItems;
	}

	/**
	 * Returns null when there are no items. Each item adds "<br>", then a colored label (trimmed,
	 * followed by a separator and a space), then its colored, trimmed value. An item with an empty
	 * label still adds an empty font tag before its value.
	 */
	public Spanned getCardItemsSpanned() {
		if (items == null || items.size() == 0) {
			return null;
		}

		String cardItemString = "";
		for (Item item : items) {
			String label = "";
			if (!StringUtil.isEmpty(item.getLabel())) {
				label = item.getLabel().trim() + "\uff1a" + " ";
			}
			cardItemString += ("<br>" + genColorHtmlString(item.getLabelTextColor(), label)
					+ genColorHtmlString(item.getValueTextColor(), item.getValue().trim()));
		}

		if (cardItemString.length() != 0) {//去掉最前面的<br>
			// "<br>" is 4 characters long, so for two items "<br>A<br>B" becomes "A<br>B".
			cardItemString = cardItemString.substring(4);
		}

		return Html.fromHtml(cardItemString);
	}

	/**
	 * Returns null when there are no extra items; otherwise every entry, the last included, is
	 * followed by a spacing character.
	 */
	public Spanned getCardExtraItemsSpanned() {
		if (extraItems == null || extraItems.size() == 0) {
			return null;
		}

		String extraItemsString = "";
		for (ExtraItem extraItem : extraItems) {
			extraItemsString += (genColorHtmlString(extraItem.getColor(), extraItem.getContent()) + "\u3000");
		}

		return Html.fromHtml(extraItemsString);
	}

	/**
	 * The color is inserted as given and the value is not escaped, so markup inside the value is
	 * parsed by Html.fromHtml.
	 */
	private String genColorHtmlString(String color, String value) {
		return HTML_TAG_LEFT.replace("%", color) + value + HTML_TAG_RIGHT;
	}

	public static class Item implements Serializable {

		static final String DEFAULT_LABEL_COLOR = DEFAULT_TEXT_COLOR_GRAY;

		static final String DEFAULT_VALUE_COLOR = DEFAULT_TEXT_COLOR_BLACK;

		private String label;

		private String labelTextColor;

		private String value;

		private String valueTextColor;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		/**
		 * Never returns null, so getCardItemsSpanned can call trim on it.
		 */
		public String getValue() {
			return StringUtil.isEmpty(value) ? "" : value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getLabelTextColor() {
			return StringUtil.isEmpty(labelTextColor) ? DEFAULT_LABEL_COLOR : labelTextColor;
		}

		public void setLabelTextColor(String labelTextColor) {
			this.labelTextColor = labelTextColor;
		}

		public String getValueTextColor() {
			return StringUtil.isEmpty(valueTextColor) ? DEFAULT_VALUE_COLOR : valueTextColor;
		}

		public void setValueTextColor(String valueTextColor) {
			this.valueTextColor = valueTextColor;
		}

	}

	public static class ExtraItem implements Serializable {

		private String content;

		private String color;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * Extra items default to gray, like the other secondary text.
		 */
		public String getColor() {
			return StringUtil.isEmpty(color) ? DEFAULT_TEXT_COLOR_GRAY : color;
		}

		public void setColor(String color) {
			this.color = color;
		}

	}

}
