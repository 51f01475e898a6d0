/*
 * Turns raw byte strings such as song names into Java strings, choosing the decoder by a language
 * label. The label is looked up in listTrans, and the matched CountrySet's code.charset decides
 * the path: VNI-WIN and TCVN3 go through VietnamCode with modes 6 and 0, any other charset goes
 * through String's constructor, and an unmatched label falls back to GBK. On top of decoding,
 * ConvertSongByLanguage and the first-letter and short-name helpers derive index keys with
 * PingyinSet for the GB charset family and with VietnamCode otherwise. Shared state is the static
 * listTrans, filled once at class load, and arrMap, which turns Chinese category labels back into
 * English ones.
 */
package com.qualezo.codes;

import com.qualezo.mega.MegaSong;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TranslatSet {
	
	private static final String TAG = "StringTranslator";
	private static final boolean DEBUG = false;
	
	/**
	 * Each row pairs an English label at index 0 with a Chinese label at index 1. Lookups search
	 * column 1 ignoring case and return column 0, so a miss leaves the text unchanged.
	 */
	public static final String[][] arrMap = { 
		{"USA Male", "美国男歌手"},
		{"USA Female", "美国女歌手"},
		{"USA Team", "美国乐队"},
		{"Vietnam Male", "越南男歌手"},
		{"Vietnam Female", "越南女歌手"},
		{"Vietnam Team", "越南乐队"},
		{"Philippines Male", "菲律宾男歌手"},
		{"Philippines Female", "菲律宾女歌手"},
		{"Philippines Team", "菲律宾乐队"},
		{"1 WORD", "1字歌曲"},
		{"2 WORDS", "2字歌曲"},
		{"3 WORDS", "3字歌曲"},
		{"4 WORDS", "4字歌曲"},
		{"5 WORDS", "5字歌曲"},
		{"6 WORDS", "6字歌曲"},
		{"7 WORDS", "7字歌曲"},
		{"8 WORDS", "8字歌曲"},
		{"9 WORDS", "9字歌曲"},	 
	};

	
	/**
	 * Pairs a label, as callers pass it in lang, with the CountrySet whose code.charset decodes
	 * text in that language.
	 */
	public static class TranData {
		
		public String text = null;
		public CountrySet code = null;
		public TranData(String name, CountrySet country) {
			text = name;
			code = country;
		}
	}
  /**
   * Several labels can name one CountrySet, for example "REMIX" maps to VIETNAM and "UIGHUR" to
   * DUBAI. Entries appended here at runtime take part in every lookup, since the list is public
   * and mutable.
   */
  public static ArrayList<TranData> listTrans = new ArrayList<TranData>();
  static  {
	    // Runs once at class load, so the list is complete before any static method reads it.
	    listTrans.add(new TranData("OTHER", CountrySet.OTHER)); 
		listTrans.add(new TranData("其他", CountrySet.OTHER)); 
		listTrans.add(new TranData("CHINESE", CountrySet.CHINA)); 
		listTrans.add(new TranData("中国", CountrySet.CHINA));
		listTrans.add(new TranData("中文", CountrySet.CHINA)); 
		listTrans.add(new TranData("汉语", CountrySet.CHINA)); 
		listTrans.add(new TranData("华语", CountrySet.CHINA)); 
		listTrans.add(new TranData("国语", CountrySet.CHINA)); 
		listTrans.add(new TranData("普通话", CountrySet.CHINA)); 
		listTrans.add(new TranData("TAIWAN", CountrySet.TAIWAN));
		listTrans.add(new TranData("台湾", CountrySet.TAIWAN));
		listTrans.add(new TranData("HONGKONG", CountrySet.HONGKONG));
		listTrans.add(new TranData("香港", CountrySet.HONGKONG));
		listTrans.add(new TranData("KOREAN", CountrySet.KOREA));
		listTrans.add(new TranData("韩国", CountrySet.KOREA));
		listTrans.add(new TranData("韩语", CountrySet.KOREA)); 
		listTrans.add(new TranData("韩文", CountrySet.KOREA)); 
		listTrans.add(new TranData("JAPAN", CountrySet.JAPAN)); 
		listTrans.add(new TranData("日本", CountrySet.JAPAN)); 
		listTrans.add(new TranData("日语", CountrySet.JAPAN)); 
		listTrans.add(new TranData("日文", CountrySet.JAPAN)); 
		listTrans.add(new TranData("ENGLISH", CountrySet.ENGLAND)); 
		listTrans.add(new TranData("ENGLAND", CountrySet.ENGLAND));
		listTrans.add(new TranData("UK", CountrySet.ENGLAND));
		listTrans.add(new TranData("英国", CountrySet.ENGLAND)); 
		listTrans.add(new TranData("英语", CountrySet.ENGLAND)); 
		listTrans.add(new TranData("英文", CountrySet.ENGLAND)); 
		listTrans.add(new TranData("VIETNAM", CountrySet.VIETNAM));
		listTrans.add(new TranData("REMIX", CountrySet.VIETNAM));
		listTrans.add(new TranData("越南", CountrySet.VIETNAM));
		listTrans.add(new TranData("越南语", CountrySet.VIETNAM));
		listTrans.add(new TranData("越南文", CountrySet.VIETNAM)); 
		listTrans.add(new TranData("PHILIPHINE", CountrySet.PHILIPHINE));
		listTrans.add(new TranData("TAGALOG", CountrySet.PHILIPHINE));
		listTrans.add(new TranData("VESAYA", CountrySet.PHILIPHINE));
		listTrans.add(new TranData("他加禄", CountrySet.PHILIPHINE));
		listTrans.add(new TranData("维亚萨", CountrySet.PHILIPHINE));
		listTrans.add(new TranData("菲律宾", CountrySet.PHILIPHINE));
		listTrans.add(new TranData("菲语", CountrySet.PHILIPHINE));
		listTrans.add(new TranData("菲文", CountrySet.PHILIPHINE));
		listTrans.add(new TranData("THAI", CountrySet.THAI));
		listTrans.add(new TranData("泰国", CountrySet.THAI));
		listTrans.add(new TranData("泰语", CountrySet.THAI));
		listTrans.add(new TranData("泰文", CountrySet.THAI));
		listTrans.add(new TranData("RUSSIAN", CountrySet.RUSSIAN));
		listTrans.add(new TranData("俄罗斯", CountrySet.RUSSIAN));
		listTrans.add(new TranData("俄语", CountrySet.RUSSIAN));
		listTrans.add(new TranData("俄文", CountrySet.RUSSIAN));
		listTrans.add(new TranData("UZBEK", CountrySet.RUSSIAN));
		listTrans.add(new TranData("乌兹别克", CountrySet.RUSSIAN));
		listTrans.add(new TranData("ARABIC", CountrySet.DUBAI));
		listTrans.add(new TranData("阿拉伯", CountrySet.DUBAI));
		listTrans.add(new TranData("UIGHUR", CountrySet.DUBAI));
		listTrans.add(new TranData("TURKEY", CountrySet.TURKEY));
		listTrans.add(new TranData("土耳其", CountrySet.TURKEY)); 
		listTrans.add(new TranData("DISCO", CountrySet.OTHER)); 
		
		
	}
    /**
     * Matching ignores case, so "vietnam" finds "VIETNAM". A null or unknown lang never matches,
     * because equalsIgnoreCase(null) is false, and ends in the GBK decode below.
     */
    public static String ConvertByLanguage(byte[] src, String lang) {
      String r = null;
      for (int i = 0; i < listTrans.size(); i++) {
        TranData dat = listTrans.get(i);
        if (dat.text.equalsIgnoreCase(lang)) {
          String charset = dat.code.code.charset;
          if (charset.equalsIgnoreCase("VNI-WIN")) {
            r = VietnamCode.toString(src, 6);
          } else if (charset.equalsIgnoreCase("TCVN3")) {
            r = VietnamCode.toString(src, 0);
          } else {
             try {
              r = new String(src, charset);
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          }
          // Stops at the first matching label.
          break;
        }
      }
  
      // Covers both a label that matched nothing and a charset the JVM does not support, which
      // leaves r null after the printed exception.
      if (r == null) {        
    	try {
          r = new String(src, "GBK");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
      return r;
    }
  
    /**
     * Keeps the text before the first '@', so "Song@Artist" gives "Song". Because split drops
     * trailing empty parts, a string made only of '@' yields an empty array and is returned whole.
     * A null name throws.
     */
    public static String CheckName(String name)
     {
		    String orderName ;
		    String[] s = name.split("@");
	     if(s.length >0)
	    	 orderName = s[0];
	     else
	    	 orderName = name;
	     
	     return orderName;
     }

     /**
      * Treats space, tab, slash, backslash, quotes, backtick, comma, semicolon and every kind of
      * bracket as separators. The initial true is overwritten on every path.
      */
     public static boolean is_space_char(char c) {
       boolean is_space = true;
       switch (c) {
          case ' ':
          case '/':
          case '(':
          case ')':
          case '\\':
          case '\'':
          case '`':
          case ']':
          case '[':
          case ',':
          case ';':
          case '\"':
          case '{':
          case '}':
          case '\t':
           is_space = true;
           break;

         default:
           is_space = false;
           break;
       }
       return is_space;
     }
  
     /**
      * Drops each separator that is_space_char reports, so "Hello (Live), 2" becomes "HelloLive2".
      * Letters and digits are kept in order.
      */
     public static String CheckLimit(String name)
     {
       StringBuilder sb = new StringBuilder();
       for (int i = 0; i < name.length(); i++) {
         char c = name.charAt(i);
         if (!is_space_char(c)) {
          sb.append(c);
        }
      }
       return sb.toString();
     }


   /**
    * Writes name, firstName, shortName and sortName into the given song and returns that same
    * object. For the GB family the name is cut at '@', the first letter comes from
    * PingyinSet.getFirstLetterX, shortName copies it, and sortName is PingyinSet's order name with
    * separators removed.
    */
   public static MegaSong ConvertSongByLanguage(MegaSong song, byte[] src, String lang) {
     String name = null;
     
     String shortName = "";
     String firstName = "";
     String sortName = "";
     for (int i = 0; i < listTrans.size(); i++) {
       TranData dat = listTrans.get(i);
       // Like the other lookups, this match ignores case.
       if (dat.text.equalsIgnoreCase(lang)) {
         String charset = dat.code.code.charset;
 
         if (charset.equalsIgnoreCase("GBK") || charset.equalsIgnoreCase("GB2312")
                 || charset.equalsIgnoreCase("GB18030")) {
           try {
             name = new String(src, charset);
           } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
           }
           name = CheckName(name);
           firstName = PingyinSet.getFirstLetterX(name);
           shortName = firstName;
           sortName = PingyinSet.getOrderName(name);
           sortName = CheckLimit(sortName);
         } else if (charset.equalsIgnoreCase("VNI-WIN")) {

           // For VNI-WIN, shortName comes from a separate short decode of the same bytes and is
           // cut at '@' before the first letter is taken from it.
           name = VietnamCode.toString(src, 6);
           name = CheckName(name);

           shortName = VietnamCode.toShortString(src, 6);
           shortName = CheckName(shortName);

           firstName = VietnamCode.getFirstLetter(shortName);
           sortName = VietnamCode.getOrderName(name, src, 6);
           sortName = CheckLimit(sortName);
         } else if (charset.equalsIgnoreCase("TCVN3")) {
           // For TCVN3, name and shortName keep any '@' suffix. Only the input to getFirstLetter
           // is cut, and sortName is built from the uncut name.
           name = VietnamCode.toString(src, 0);
          shortName = VietnamCode.toShortString(src, 0);
          firstName = VietnamCode.getFirstLetter(CheckName(shortName));
          sortName = VietnamCode.getOrderName(name, src, 0);
          sortName = CheckLimit(sortName);
        } else {
          try {
            name = new String(src, charset);
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();				
          }		  
          name = CheckName(name);
          // Charsets outside the GB and Vietnamese cases still take their first letter through
          // VietnamCode, and sortName is the cut name with separators removed.
          firstName = VietnamCode.getFirstLetter(name);
          shortName = firstName;
          sortName = name;
          sortName = CheckLimit(sortName);
        }
        break;
      }
    }
    // Reached when no label matched. The name is decoded as GBK and stored with any '@' suffix,
    // while firstName is taken from the cut form.
    if (name == null) {
      try {
        name = new String(src, "GBK");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      firstName = VietnamCode.getFirstLetter(CheckName(name));
      
       shortName = firstName;
       sortName = name;
       sortName = CheckLimit(sortName);
    }
    song.name = name;
    song.firstName = firstName;
    song.shortName = shortName;
    song.sortName = sortName;
    // Stores a copy, so later writes to the caller's src do not change song.data.
    song.data = src.clone();
    return song;
  }
  /**
   * codeState records the path: 2 for GBK, GB2312 or GB18030, 1 for the two Vietnamese charsets,
   * and 0 for anything else or no match. For the GB family r stays null in the loop, so the GBK
   * fallback decodes it, GB2312 and GB18030 included.
   */
  public static String ConvertFirtLetterByLanguage(byte[] src, String lang) {
    String r = null;
    int codeState = 0; 
    for (int i = 0; i < listTrans.size(); i++) {
      TranData dat = listTrans.get(i);
      if (dat.text.equalsIgnoreCase(lang)) {
        String charset = dat.code.code.charset;
        if (charset.equalsIgnoreCase("GBK")) {
          codeState = 2;
        }else if (charset.equalsIgnoreCase("GB2312")) {
          codeState = 2;
        } else if ( charset.equalsIgnoreCase("GB18030")) {
          codeState = 2;
        } else if (charset.equalsIgnoreCase("VNI-WIN")) {
          r = VietnamCode.toString(src, 6);
          codeState = 1;
        } else if (charset.equalsIgnoreCase("TCVN3")) {
          r = VietnamCode.toString(src, 0);
          codeState = 1;
        } else {
          try {
            r = new String(src, charset);
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
        break;
      }
    }

    if (r == null) {
      try {
        r = new String(src, "GBK");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }

    // States 1 and 0 both end in VietnamCode.getFirstLetter, so only the GB family uses
    // PingyinSet.
    if (codeState == 1)
      r = VietnamCode.getFirstLetter(r);
    else if (codeState == 2) {
      r = PingyinSet.getFirstLetterX(r);
    }
    else {
      r = VietnamCode.getFirstLetter(r);
    }

    return r;
  }
   /**
    * Any matched non-Vietnamese charset returns "" at once. A lang with no match returns null,
    * with no GBK fallback. The loop has no break, so the last matching entry would decide.
    */
   public static String ConvertShortLetterByLanguage(byte[] src, String lang) {
     String r = null;
     for (int i = 0; i < listTrans.size(); i++) {
       TranData dat = listTrans.get(i);
       if (dat.text.equalsIgnoreCase(lang)) {
         String charset = dat.code.code.charset;
         if (charset.equalsIgnoreCase("VNI-WIN")) {
           r = VietnamCode.toShortString(src, 6);
         } else if (charset.equalsIgnoreCase("TCVN3")) {
        	 r = VietnamCode.toShortString(src, 0);
         } else {
           return "";
         }
       }
     }
     return r;
  }
   /**
    * Returns the matched entry's charset. VNI-WIN and TCVN3 come back in that exact spelling
    * whatever case the table uses, and an unmatched label gives "GBK".
    */
   public static String CharsetByLanguage(String lang) {
     String r = null;
     for (int i = 0; i < listTrans.size(); i++) {
       TranData dat = listTrans.get(i);
       if (dat.text.equalsIgnoreCase(lang)) {
         String charset = dat.code.code.charset;
         if (charset.equalsIgnoreCase("VNI-WIN")) {
           r = "VNI-WIN";
         } else if (charset.equalsIgnoreCase("TCVN3")) {
          r = "TCVN3";
         } else {
           r = charset;
         }
         break;
       }
     }

     if (r == null) {
       r = "GBK";
     }

     return r;
   }
   
   
	// Length of the text up to the first zero byte
	public static int getByteStrLen(byte[] byteText) {  
        // If no zero byte is found the full length is returned, so {65,66,0,67} gives 2 and
        // {65,66} gives 2.
        int len = 0;  
        for (; len < byteText.length; len ++) {  
            if (byteText[len] == 0) {  
                break;  
            }  
        }  
        return len;  
    }
	/**
	 * Takes a charset name directly rather than a language label. Only the bytes before the first
	 * zero are decoded, so trailing padding in a fixed-size buffer is ignored.
	 */
	public static String getConvertBytes( byte[] src, String charset)
	{
		String r = null;
		 
    	  int l = getByteStrLen(src);
			byte[] byteText = new byte[l];
			System.arraycopy(src, 0, byteText, 0, l);
			if (charset.equalsIgnoreCase("VNI-WIN")) {
		          r = VietnamCode.toString(byteText, 6);
		        } else if (charset.equalsIgnoreCase("TCVN3")) {
		          r = VietnamCode.toString(byteText, 0);
		        } else {
		             try {
		              // An unsupported charset is swallowed here and leaves r null. A null r
		              // matches no arrMap row and is returned as null.
		              r = new String(byteText, charset);
		            } catch (UnsupportedEncodingException e) {
		          }
		        }

				 // Maps a decoded Chinese category label to its English form, so the decoded text
				 // "1字歌曲" is returned as "1 WORD".
				 for(int index = 0; index < arrMap.length; index++) {
			    	  if(arrMap[index][1].equalsIgnoreCase(r)) {
			    		  r = arrMap[index][0];
			    		  break;
			    	  }
			      }
		
			return r;
	}
 
  /**
   * Runs the same arrMap lookup on text that is already decoded. A string that matches no row is
   * returned unchanged.
   */
  public static String getTransText(String s)
  {
    for(int index = 0; index < arrMap.length; index++) {
	      if(arrMap[index][1].equalsIgnoreCase(s)) {
	    	  s = arrMap[index][0];
	    	  break;
	      }
      }
    return s;
  }
	
	/**
	 * Encodes a mixed-script sample as GBK and runs the first-letter path with label "CHINESE".
	 * The result is discarded, and if GBK is unavailable a single zero byte is used instead.
	 */
	public static void main(String [] argc)
	{
		
		byte[] bytStr ;
        try {
			 bytStr = "I Love You 老婆".getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			 bytStr = new byte[]{0};
		}
 
		ConvertFirtLetterByLanguage(bytStr, "CHINESE");

	}
}
