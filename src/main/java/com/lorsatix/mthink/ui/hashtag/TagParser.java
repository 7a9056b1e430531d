/*
 * Scans a markup string with a single cursor, turning thing:hash and thing:refs elements into
 * clickable spans or styled HTML and passing other text through. Each public parse resets the
 * shared cursor state (text, pos, limit, inTag, buffer, nodeStack), so calls on one instance must
 * not overlap. An opening tag pushes a TagNode and tagAttributes fills its attribute. The text
 * after it is stored on the top node, and a closing tag pops that node and emits its text. Other
 * tags are copied back raw, or escaped in toHtml.
 */
package com.lorsatix.mthink.ui.hashtag;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;

import java.util.ArrayList;

/**
 * Parses text containing thing:hash and thing:refs tags into spans or HTML.
 */
public class TagParser {

	/**
	 * The string being parsed; set by each public parse method.
	 */
	private String text = null;

	/**
	 * Exclusive end for the cursor. The bound checks treat a negative value as no bound; the parse
	 * methods always set it to the input length.
	 */
	private int limit = 0;

	/**
	 * Cursor index into text; every read helper advances it.
	 */
	private int pos = 0;

	/**
	 * Set once readTagName reads a name. Cleared when no name starts at the cursor, which ends the
	 * tagAttributes loop.
	 */
	private boolean inTag = false;

	/**
	 * Scratch buffer reused by every read helper. Each clears it first and returns a copy, so
	 * results stay valid after the next read.
	 */
	private StringBuilder buffer = new StringBuilder();

	// Open tags, most recent first
	private ArrayList<TagNode> nodeStack = new ArrayList<TagNode>();

	/**
	 * One open thing:hash or thing:refs element: its name, its last attribute and the latest text
	 * run read inside it.
	 */
	private static class TagNode {
		public String tagName;
		public String attName;
		public String attValue;
		public String text;

		public TagNode(String tagName) {
			this.tagName = tagName;
		}
	}

	/**
	 * False when str would run past limit, so charAt never reads beyond the input.
	 */
	private boolean matchesAt(String str) {
		int len = str.length();

		if (limit >= 0 && pos + len > limit)
			return false;

		for (int i = 0; i < len; ++i) {
			if (str.charAt(i) != text.charAt(pos + i))
				return false;
		}

		return true;
	}

	private boolean atEnd() {
		return (limit >= 0 && pos >= limit);
	}

	/**
	 * Bounds-checked test of the character at the cursor. atWhitespace and currentCharIs skip the
	 * check, so callers test atEnd first.
	 */
	private boolean atChar(char ch) {
		return ((limit < 0 || pos < limit) && (ch == text.charAt(pos)));
	}

	private boolean isNameStartAt(int i) {
		if (limit >= 0 && i >= limit)
			return false;

		char ch = text.charAt(i);

		return (Character.isUnicodeIdentifierStart(ch) || ch == '_');
	}

	public boolean isNameSymbol(char c) {
		return ':' == c || '.' == c || '-' == c || '_' == c;
	}

	/**
	 * Digits and the symbols : . - _ count after the first character, so "thing:hash" is read as
	 * one name and '>', '=' or whitespace ends it.
	 */
	private boolean isTagNameChar() {
		if (limit >= 0 && pos >= limit)
			return false;

		char ch = text.charAt(pos);

		return (Character.isUnicodeIdentifierStart(ch) || Character.isDigit(ch) || isNameSymbol(ch));
	}

	private boolean atWhitespace() {
		char ch = text.charAt(pos);

		return (Character.isWhitespace(ch));
	}

	private boolean currentCharIs(char ch) {
		return (text.charAt(pos) == ch);
	}

	/**
	 * Returns the old position; advanceBy returns the new one. Callers ignore both.
	 */
	private int advance() {
		return pos++;
	}

	private int advanceBy(int count) {
		return (pos += count);
	}

	private void pushNode(TagNode tagNode) {
		nodeStack.add(0, tagNode);
	}

	private TagNode peekNode() {
		TagNode node = null;

		if (!nodeStack.isEmpty()) {
			node = nodeStack.get(0);
		}

		return node;
	}

	private TagNode popNode() {
		TagNode node = null;

		if (!nodeStack.isEmpty()) {
			node = nodeStack.get(0);

			if (node != null) {
				nodeStack.remove(0);
			}
		}

		return node;
	}

	private void skipWhitespace() {
		while (!atEnd() && atWhitespace()) {
			advance();
		}
	}

	/**
	 * Reads a name only if a letter or '_' starts at the cursor. Otherwise it returns null, leaves
	 * pos unchanged and clears inTag.
	 */
	private String readTagName() {
		inTag = true;

		if (isNameStartAt(pos)) {
			buffer.delete(0, buffer.length());

			while (!atEnd() && isTagNameChar()) {
				buffer.append(text.charAt(pos));

				advance();
			}

			if (buffer.length() == 0)
				return null;

			return buffer.toString();
		} else {
			inTag = false;

			return null;
		}
	}

	// Reads a quoted or unquoted attribute value
	private String readAttrValue() {
		skipWhitespace();

		// An attribute with nothing after '=' gets an empty value.
		if (atChar('<') || atChar('>') || matchesAt("/>"))
			return "";

		buffer.delete(0, buffer.length());

		boolean foundSingleQuote = false;
		boolean foundDoubleQuote = false;

		if (atChar('\'')) {
			advance();
			foundSingleQuote = true;
		} else if (atChar('"')) {
			advance();
			foundDoubleQuote = true;
		}

		// Quoted values run to the matching quote and may hold spaces or '>'. Unquoted values stop
		// at whitespace, '<' or '>'. The closing quote is consumed below.
		while (!atEnd() && //
				((foundSingleQuote && !currentCharIs('\'')) || //
				(foundDoubleQuote && !currentCharIs('"')) || //
				(!foundSingleQuote && !foundDoubleQuote && //
				(!atWhitespace()) && //
				(!currentCharIs('>')) && //
				(!currentCharIs('<')) //
				))) {
			buffer.append(text.charAt(pos));
			advance();
		}

		if (atChar('\'') && foundSingleQuote) {
			advance();
		} else if (atChar('"') && foundDoubleQuote) {
			advance();
		}

		return buffer.toString();
	}

	/**
	 * Always takes at least one character before checking for '<'. This lets a '<' that does not
	 * open a name pass as text: "x<3" yields "x" and then "<3".
	 */
	private String readText() {
		buffer.delete(0, buffer.length());

		while (!atEnd()) {
			buffer.append(text.charAt(pos));
			advance();

			if (atChar('<'))
				break;
		}

		return buffer.toString();
	}

	/**
	 * Re-emits an unrecognised tag only up to the end of its name. For "<b>hi" this gives "<b",
	 * and readText then reads ">hi".
	 */
	private String readRawFrom(int start) {
		buffer.delete(0, buffer.length());

		for (int i = start; i < pos; ++i) {
			buffer.append(text.charAt(i));
		}

		return buffer.toString();
	}

	/**
	 * Same as readText, but escapes each character for HTML.
	 */
	private String readEscapedText() {
		buffer.delete(0, buffer.length());

		while (!atEnd()) {
			appendEscaped(buffer, text.charAt(pos));
			advance();

			if (atChar('<'))
				break;
		}

		return buffer.toString();
	}

	private String readEscapedFrom(int start) {
		buffer.delete(0, buffer.length());

		for (int i = start; i < pos; ++i) {
			appendEscaped(buffer, text.charAt(i));
		}

		return buffer.toString();
	}

	/**
	 * Spaces become &nbsp; so runs of spaces survive HTML rendering; "\r\n" gives two <br>.
	 */
	private void appendEscaped(StringBuilder sb, char ch) {
		if (ch == ' '){
			sb.append("&nbsp;");
		}else if (ch == '\r' || ch == '\n'){
		    sb.append("<br>");
		}else if (ch == '<'){
			sb.append("&lt;");
		}else if (ch == '>'){
			sb.append("&gt;");
		}else if (ch == '&'){
			sb.append("&amp;");
		}else if (ch == '"'){
			sb.append("&quot;");
		}else if (ch == '\''){
			sb.append("&#39;");
		}else
			sb.append(ch);
	}

	/**
	 * Reads name=value pairs until '>' or the end. Each pair overwrites node.attName and attValue.
	 */
	private void tagAttributes() {

		String attName = null, attValue = null;
		TagNode node = null;
		while (!atEnd() && inTag) {

			if (atChar('>')) {
				break;
			}

			skipWhitespace();

			attName = readTagName();

			if (!inTag) {

				// A character that cannot start a name, such as '/' or a quote, is skipped. At '<'
				// the loop ends because inTag stays false. Otherwise inTag is restored and
				// scanning goes on.
				if (!atChar('<') && !atChar('>'))
					advance();

				if (atChar('<')) {
					continue;
				}

				inTag = true;

				continue;
			} else {
				skipWhitespace();
			}

			// A name with no '=' after it is an attribute without a value. The loop moves on to
			// the next token.
			if (!atChar('=')) {
				skipWhitespace();

				if (!atChar('=')) {
					continue;
				}
			}

			advance();

			attValue = readAttrValue();

			node = peekNode();
			if (node == null) {
				AppLog.warn("TagParser", "tagAttributes - [NAVER GET HERE] Node is NULL");
				continue;
			}

			AppLog.debug("TagParser", "tagAttributes - attName=" + attName //
					+ ", attValue=" + attValue);

			node.attName = attName;
			node.attValue = attValue;
		}
	}

	/**
	 * Builds a Spanned in which thing:hash text carries a TagLinkSpan and thing:refs text a
	 * UserLinkSpan. Null input gives an empty result.
	 */
	public Spanned parseSpannedClickable(String xmlString) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (xmlString == null)
			return sb;

		text = xmlString;
		pos = 0;
		limit = xmlString.length();
		nodeStack.clear();

		inTag = false;
		while (!atEnd()) {
			// Closing tag. The cursor skips past "</".
			if (matchesAt("</") && isNameStartAt(pos + 2)) {
				int start = pos;

				advanceBy(2);

				if (atEnd())
					break;

				String tagName = readTagName();

				if (tagName == null || //
						(!"thing:hash".equalsIgnoreCase(tagName) && //
						!"thing:refs".equalsIgnoreCase(tagName))) {
					// Unrecognised closing tag: copied as-is, with its '>' picked up by the next
					// text read.
					String raw = readRawFrom(start);
					sb.append(raw);

					continue;
				}

				if (inTag) {
					skipWhitespace();

					if (atChar('>')) {
						advance();
					}
				}

				// Pops the most recent open node whatever its name. The closing tag's name decides
				// which span is built.
				TagNode tagNode = popNode();
				// An element with no text, such as "<thing:hash></thing:hash>", produces nothing.
				if (tagNode == null || tagNode.text == null)
					continue;

				if ("thing:hash".equalsIgnoreCase(tagName)) {
					
					String word = tagNode.text;
					
					SpannableString spannableString = new SpannableString(word);

					TagLinkSpan clickableSpan = new TagLinkSpan(word);
					spannableString.setSpan(clickableSpan, 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					SpannableString textSpan = SpannableString.valueOf(word);
					TextUtils.copySpansFrom(textSpan, 0, word.length(), Object.class, spannableString, 0);

					sb.append(spannableString);

				} else if ("thing:refs".equalsIgnoreCase(tagName)) {

					// The user id is the value of the tag's last attribute.
					String userId = tagNode.attValue;
					String word = tagNode.text;

					SpannableString spannableString = new SpannableString(word);

					UserLinkSpan clickableSpan = new UserLinkSpan(userId, word);
					spannableString.setSpan(clickableSpan, 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					SpannableString textSpan = SpannableString.valueOf(word);
					TextUtils.copySpansFrom(textSpan, 0, word.length(), Object.class, spannableString, 0);

					sb.append(spannableString);
				}

				continue;
			}

			// Opening tag: only thing:hash and thing:refs get a node.
			if (matchesAt("<") && isNameStartAt(pos + 1)) {
				int start = pos;

				advance();

				if (atEnd())
					break;

				String tagName = readTagName();

				if (tagName == null || //
						(!"thing:hash".equalsIgnoreCase(tagName) && //
						!"thing:refs".equalsIgnoreCase(tagName))) {
					String raw = readRawFrom(start);
					sb.append(raw);

					continue;
				}

				// A new node hides any outer open node until it is popped.
				if (inTag) {
					TagNode tagNode = new TagNode(tagName);
					pushNode(tagNode);

					tagAttributes();

					if (atChar('>')) {
						advance();
					}
				}

				continue;
			}

			// Text with no open node goes straight to the output. Text inside an open node
			// replaces the node's earlier run, so only the last run before the closing tag is
			// kept. Text in a tag that is never closed is not appended.
			String text = readText();

			if (text != null) {
				TagNode node = peekNode();
				if (node == null) {
					sb.append(text);
					continue;
				}

				node.text = text;
			}
		}

		return sb;
	}

	/**
	 * Same scan as parseSpannedClickable, but it builds HashTagSpan and UserTagSpan instead of
	 * TagLinkSpan and UserLinkSpan.
	 */
	public Spanned parseSpannedLinks(String xmlString) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (xmlString == null)
			return sb;

		text = xmlString;
		pos = 0;
		limit = xmlString.length();
		nodeStack.clear();

		inTag = false;
		while (!atEnd()) {
			if (matchesAt("</") && isNameStartAt(pos + 2)) {
				int start = pos;

				advanceBy(2);

				if (atEnd())
					break;

				String tagName = readTagName();

				if (tagName == null || //
						(!"thing:hash".equalsIgnoreCase(tagName) && //
						!"thing:refs".equalsIgnoreCase(tagName))) {
					String raw = readRawFrom(start);
					sb.append(raw);

					continue;
				}

				if (inTag) {
					skipWhitespace();

					if (atChar('>')) {
						advance();
					}
				}

				TagNode tagNode = popNode();
				if (tagNode == null || tagNode.text == null)
					continue;

				if ("thing:hash".equalsIgnoreCase(tagName)) {
					String word = tagNode.text;

					SpannableString spannableString = new SpannableString(word);

					HashTagSpan clickableSpan = new HashTagSpan(word);
					spannableString.setSpan(clickableSpan, 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					SpannableString textSpan = SpannableString.valueOf(word);
					TextUtils.copySpansFrom(textSpan, 0, word.length(), Object.class, spannableString, 0);

					sb.append(spannableString);
				} else if ("thing:refs".equalsIgnoreCase(tagName)) {
					String userId = tagNode.attValue;
					String word = tagNode.text;

					SpannableString spannableString = new SpannableString(word);

					UserTagSpan clickableSpan = new UserTagSpan(userId, word);
					spannableString.setSpan(clickableSpan, 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					SpannableString textSpan = SpannableString.valueOf(word);
					TextUtils.copySpansFrom(textSpan, 0, word.length(), Object.class, spannableString, 0);

					sb.append(spannableString);
				}

				continue;
			}

			if (matchesAt("<") && isNameStartAt(pos + 1)) {
				int start = pos;

				advance();

				if (atEnd())
					break;

				String tagName = readTagName();

				if (tagName == null || //
						(!"thing:hash".equalsIgnoreCase(tagName) && //
						!"thing:refs".equalsIgnoreCase(tagName))) {
					String raw = readRawFrom(start);
					sb.append(raw);

					continue;
				}

				if (inTag) {
					TagNode tagNode = new TagNode(tagName);
					pushNode(tagNode);

					tagAttributes();

					if (atChar('>')) {
						advance();
					}
				}

				continue;
			}

			String text = readText();

			if (text != null) {
				TagNode node = peekNode();
				if (node == null) {
					sb.append(text);
					continue;
				}

				node.text = text;
			}
		}

		return sb;
	}

	/**
	 * HTML version of the same scan. Null or empty input returns "". All text and unrecognised
	 * tags are escaped, so they display as literal characters.
	 */
	public String toHtml(String xmlString) {
		StringBuilder builder = new StringBuilder();

		if (TextUtils.isEmpty(xmlString)) {
			return "";
		}

		text = xmlString;
		pos = 0;
		limit = xmlString.length();
		nodeStack.clear();

		inTag = false;
		while (!atEnd()) {
			if (matchesAt("</") && isNameStartAt(pos + 2)) {
				int start = pos;

				advanceBy(2);

				if (atEnd()) {
					break;
				}

				String tagName = readTagName();

				if (tagName == null || //
						(!"thing:hash".equalsIgnoreCase(tagName) && //
						!"thing:refs".equalsIgnoreCase(tagName))) {
					// "</b>" becomes "&lt;/b" here, with "&gt;" added by the next escaped text
					// read.
					String raw = readEscapedFrom(start);
					builder.append(raw);

					continue;
				}

				if (inTag) {
					skipWhitespace();

					if (atChar('>')) {
						advance();
					}
				}

				TagNode tagNode = popNode();
				if (tagNode == null || tagNode.text == null)
					continue;

				// The node text is already escaped, so "my tag" is inserted as "my&nbsp;tag" in
				// both the href "thing:hash/my&nbsp;tag" and the bold label. Any other closing
				// name reaching here, which can only be thing:refs, becomes a coloured span
				// without a link.
				if ("thing:hash".equalsIgnoreCase(tagName)) {
					builder.append(String.format("<a style=\"text-decoration:none; color: #539b48;\" href=\"%s/%s\"><strong>%s</strong></a>", "thing:hash", tagNode.text, tagNode.text));
				} else {
					builder.append(String.format("<span style=\"color: #539b48;\"><strong>%s</strong></span>", tagNode.text));
				}

				continue;
			}

			if (matchesAt("<") && isNameStartAt(pos + 1)) {
				int start = pos;

				advance();

				if (atEnd()) {
					break;
				}

				String tagName = readTagName();

				if (tagName == null || //
						(!"thing:hash".equalsIgnoreCase(tagName) && //
						!"thing:refs".equalsIgnoreCase(tagName))) {
					String raw = readEscapedFrom(start);
					builder.append(raw);

					continue;
				}

				if (inTag) {
					TagNode tagNode = new TagNode(tagName);
					pushNode(tagNode);

					tagAttributes();

					if (atChar('>')) {
						advance();
					}
				}

				continue;
			}

			// Escaping happens while reading, so node text and plain text are both ready to append
			// unchanged.
			String text = readEscapedText();

			if (text != null) {
				TagNode node = peekNode();
				if (node == null) {
					builder.append(text);
					continue;
				}

				node.text = text;
			}
		}

		return builder.toString();
	}
}
