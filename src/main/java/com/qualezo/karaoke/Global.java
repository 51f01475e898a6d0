/*
 * Defines a table of int constants: one command code per named key or function, plus a debug
 * switch, a code count, a mask and a marker for an unknown code. Nothing here runs; other classes
 * only read these fields. The command codes cover every value from 0x00 to 0xC3 exactly once, 196
 * in all, although several runs are declared out of numeric order. Each field is a static final
 * compile-time constant, so the compiler copies its value into every class that reads it, and a
 * changed value takes effect only once those readers are rebuilt.
 */
package com.qualezo.karaoke;

/**
 * Holds only constants and no instance state; every code declared here is distinct and fits in the
 * low byte, which is what the count and the mask below line up with.
 */
public class Global {
	/**
	 * Because this is a constant false, code guarded by it can be left out by the compiler in the
	 * classes that read it, so flipping it means recompiling them.
	 */
	public static final boolean DEBUG = false;
	/**
	 * Equals the highest code, IRC_RCVR_SELECT_DUMMY at 0xC3 (195), plus one, so an array of this
	 * length indexed by code has a slot for every code from 0 to 195.
	 */
	public static final int IR_CODE_MAX_NUM = 196;
	/**
	 * Selects bits 8 to 15; since every code is at most 0xC3, code & IRC_MASK is 0 for each of
	 * them, e.g. 0x16 & 0xFF00 = 0, while IRC_UNKNOW gives -1 & 0xFF00 = 0xFF00.
	 */
	public final static int IRC_MASK 				= 0xFF00;
	/**
	 * Lies outside the 0 to 195 range of real codes, so it can never be mistaken for one of them.
	 */
	public static final int IRC_UNKNOW 				= -1;
	/**
	 * The digit codes equal their digit, so digit d maps to code d, e.g. IRC_7 is 7; IRC_10
	 * continues the run at 0x0A.
	 */
	public final static int IRC_0 					= 0x00;
	public final static int IRC_1 					= 0x01;
	public final static int IRC_2 					= 0x02;
	public final static int IRC_3 					= 0x03;
	public final static int IRC_4 					= 0x04;
	public final static int IRC_5 					= 0x05;
	public final static int IRC_6 					= 0x06;
	public final static int IRC_7 					= 0x07;
	public final static int IRC_8 					= 0x08;
	public final static int IRC_9 					= 0x09;
	public final static int IRC_10 				    = 0x0A;
	public final static int IRC_P10 			 	= 0x0B;
	public final static int IRC_EJECT 				= 0x0C;
	public final static int IRC_MUTE 	            = 0x0D;
	public final static int IRC_KEY_UP 				= 0x0E;
	public final static int IRC_KEY_RESET 			= 0x0F;
	public final static int IRC_KEY_DN 				= 0x10;
	public final static int IRC_VOLUME_UP 			= 0x11;
	public final static int IRC_VOLUME_DN 			= 0x12;
	public final static int IRC_SLOW 				= 0x13;
	public final static int IRC_STEP 				= 0x14;
	public final static int IRC_PAUSE 				= 0x15;
	public final static int IRC_PLAY 				= 0x16;
	public final static int IRC_PLAY_RESUME 		= 0x17;
	public final static int IRC_RETURN 		        = 0x18;
	public final static int IRC_STOP 			    = 0x19;
	public final static int IRC_LANGUAGE 			= 0x1A;
	public final static int IRC_BACKWARD 			= 0x1B;
	public final static int IRC_FORWARD 			= 0x1C;
	public final static int IRC_PREV 		        = 0x1D;
	public final static int IRC_NEXT 				= 0x1E;
	public final static int IRC_DISPLAY 			= 0x1F;
	public final static int IRC_AB 				    = 0x20;
	public final static int IRC_REPEAT 			    = 0x21;
	public final static int IRC_PBC 				= 0x22;
	public final static int IRC_GOTO 				= 0x23;
	public final static int IRC_RANDOM 			    = 0x24;
	public final static int IRC_RESUME 			    = 0x25;
	public final static int IRC_TIME 				= 0x26;
	public final static int IRC_POWER 			    = 0x27;
	public final static int IRC_ZOOM 				= 0x28;
	public final static int IRC_UP 				    = 0x29;
	public final static int IRC_DOWN 				= 0x2A;
	public final static int IRC_LEFT 				= 0x2B;
	public final static int IRC_RIGHT 			    = 0x2C;
	public final static int IRC_SW_MEDIA 			= 0x2D;
	public final static int IRC_FREEZE 			    = 0x2E;
	public final static int IRC_CHANNEL 			= 0x2F;
	public final static int IRC_CHANNEL_DN 		    = 0x30;
	public final static int IRC_EFFECT 			    = 0x31;
	public final static int IRC_PREVIEW 			= 0x32;
	public final static int IRC_9FRAMES		        = 0x33;
	public final static int IRC_PROGRAM 			= 0x34;
	public final static int IRC_FORMAT 			    = 0x35;
	public final static int IRC_INTRO 				= 0x36;
	public final static int IRC_KEY_DISC 			= 0x37;
	public final static int IRC_KEY_USB 			= 0x38;
	public final static int IRC_KEY_CARD 			= 0x39;
	public final static int IRC_GAME_DN 			= 0x3A;
	public final static int IRC_GAME_TN 			= 0x3B;
	public final static int IRC_GAME_UL 			= 0x3C;
	public final static int IRC_GAME 				= 0x3D;
	public final static int IRC_VIRTUAL_KEYBOARD    = 0x3E;
	public final static int IRC_DISK1 			    = 0x3F;
	public final static int IRC_DISK2 				= 0x40;
	public final static int IRC_DISK3 				= 0x41;
	public final static int IRC_PAUSEPLAY 			= 0x42;
	public final static int IRC_QUALIFY 			= 0x43;
	public final static int IRC_RESET_DSP 			= 0x44;
	/**
	 * From here to IRC_BK_SLOW the values 0x45 to 0x4E are all present but shuffled, so codes that
	 * are neighbours by number may sit several lines apart.
	 */
	public final static int IRC_3D 				    = 0x4D;
	public final static int IRC_KARAOKE 		    = 0x4C;
	public final static int IRC_BK_SLOW 			= 0x4E;
	public final static int IRC_ANGLE 				= 0x46;
	public final static int IRC_SUBTITLE 			= 0x45;
	public final static int IRC_AUDIO 				= 0x47;
	public final static int IRC_SELECT 			    = 0x48;
	public final static int IRC_TITLE 				= 0x49;
	public final static int IRC_CLEAR 				= 0x4A;
	public final static int IRC_SETUP 				= 0x4B;
	public final static int IRC_MENU 				= 0x50;
	public final static int IRC_PLAY_SELECT 		= 0x51;
	public final static int IRC_MIX_FUNC 			= 0x52;
	public final static int IRC_SLOW_BAK_FORD 	    = 0x53;
	public final static int IRC_READING 		    = 0x4F;
	public final static int IRC_BOOK 				= 0x54;
	public final static int IRC_SCORE 				= 0x55;
	public final static int IRC_TITLE_RETURN 		= 0x56;
	public final static int IRC_ECHO_UP 			= 0x57;
	public final static int IRC_ECHO_DOWN  	        = 0x58;
	public final static int IRC_MIC_UP 			    = 0x59;
	public final static int IRC_MIC_DOWN 			= 0x5A;
	public final static int IRC_P_SCAN 			    = 0x5B;
	public final static int IRC_CHG_DAC 		    = 0x5C;
	public final static int IRC_DEFAULT_SETUP 	    = 0x5E;
	/**
	 * Occupies 0x5F between IRC_DEFAULT_SETUP and IRC_BASS_ADD; the other placeholder, IRC_NULL at
	 * 0x5D, is declared much further down.
	 */
	public final static int IRC_NULL_5F 	        = 0x5F;
	public final static int IRC_BASS_ADD 		    = 0x60;
	public final static int IRC_BASS_SUB 	        = 0x61;
	public final static int IRC_TREBLE_ADD 	        = 0x62;
	public final static int IRC_TREBLE_SUB 	        = 0x63;
	public final static int IRC_VMENU_UP 		    = 0x64;
	public final static int IRC_VMENU_DOWN 	        = 0x65;
	public final static int IRC_VMENU_LEFT 	        = 0x66;
	public final static int IRC_VMENU_RIGHT 	    = 0x67;
	public final static int IRC_ABC_UP 		        = 0x68;
	public final static int IRC_ABC_DOWN     	    = 0x69;
	public final static int IRC_LANG_UP 		    = 0x6A;
	public final static int IRC_LANG_DOWN 	        = 0x6B;
	public final static int IRC_PAGE_UP 		    = 0x6C;
	public final static int IRC_PAGE_DOWN 	        = 0x6D;
	public final static int IRC_P3 			        = 0x6E;
	public final static int IRC_P4 			        = 0x6F;
	public final static int IRC_P5 			        = 0x70;
	public final static int IRC_TEMPO_ADD     	    = 0x71;
	public final static int IRC_TEMPO_SUB 	    	= 0x72;
	public final static int IRC_BGV 			    = 0x73;
	public final static int IRC_VOCAL 		        = 0x74;
	public final static int IRC_MF 			        = 0x75;
	public final static int IRC_MALE 		        = 0x76;
	public final static int IRC_FEMALE 	    	    = 0x77;
	public final static int IRC_ADV_RESERVE         = 0x78;
	public final static int IRC_FCOLOR 		        = 0x79;
	public final static int IRC_VMENU_MODE 	        = 0x7A;
	/**
	 * The codes 0x7B to 0x7D appear here highest first: IRC_CONVERT_AB 0x7D, IRC_NEWSONG 0x7C,
	 * IRC_VIDEOIN 0x7B.
	 */
	public final static int IRC_CONVERT_AB 	        = 0x7D;
	public final static int IRC_NEWSONG 	        = 0x7C;
	public final static int IRC_VIDEOIN 	        = 0x7B;
	public final static int IRC_SEQ_PLAY 	        = 0x7E;
	public final static int IRC_TS 		            = 0x7F;
	/**
	 * The four codes 0x80 to 0x83 are likewise declared highest first.
	 */
	public final static int IRC_RESERVED 	        = 0x83;
	public final static int IRC_RESV_LIST 	        = 0x82;
	public final static int IRC_SONG_LIST 	        = 0x81;
	public final static int IRC_INFO 		        = 0x80;
	/**
	 * Sits at 0xB5, far from IRC_MAIN_MELODY at 0x84, filling the slot between IRC_SPECTRUM 0xB4
	 * and IRC_ONLY_PAUSE 0xB6.
	 */
	public final static int IRC_MAIN_MELODYX        = 0xB5;
	public final static int IRC_MAIN_MELODY 	    = 0x84;
	public final static int IRC_P6 		            = 0x85;
	public final static int IRC_P7 			        = 0x86;
	public final static int IRC_P8 	  		        = 0x87;
	public final static int IRC_P9	 		        = 0x88;
	public final static int IRC_BASTRE_MODE  	    = 0x89;
	public final static int IRC_BASTRE_ADD  	    = 0x8A;
	public final static int IRC_BASTRE_SUB  	    = 0x8B;
	public final static int IRC_FUNC_MOD_ADD  	    = 0x8C;
	public final static int IRC_FUNC_MOD_SUB  	    = 0x8D;
	public final static int IRC_FUNC_DAT_ADD  	    = 0x8E;
	public final static int IRC_FUNC_DAT_SUB  	    = 0x8F;
	/**
	 * Letters A to Z take the unbroken run 0x90 to 0xA9, so code - IRC_A gives the letter's index,
	 * e.g. IRC_Z is 0xA9 - 0x90 = 25, and IRC_A + i gives the code of the i-th letter.
	 */
	public final static int IRC_A 			        = 0x90;
	public final static int IRC_B 			        = 0x91;
	public final static int IRC_C 			        = 0x92;
	public final static int IRC_D 			        = 0x93;
	public final static int IRC_E 			        = 0x94;
	public final static int IRC_F 			        = 0x95;
	public final static int IRC_G 			        = 0x96;
	public final static int IRC_H 			        = 0x97;
	public final static int IRC_I 			        = 0x98;
	public final static int IRC_J 			        = 0x99;
	public final static int IRC_K 			        = 0x9A;
	public final static int IRC_L 			        = 0x9B;
	public final static int IRC_M 			        = 0x9C;
	public final static int IRC_N 			        = 0x9D;
	public final static int IRC_O 			        = 0x9E;
	public final static int IRC_P 			        = 0x9F;
	public final static int IRC_Q 			        = 0xA0;
	public final static int IRC_R 			        = 0xA1;
	public final static int IRC_S 				    = 0xA2;
	public final static int IRC_T 				    = 0xA3;
	public final static int IRC_U 				    = 0xA4;
	public final static int IRC_V 				    = 0xA5;
	public final static int IRC_W 				    = 0xA6;
	public final static int IRC_X 				    = 0xA7;
	public final static int IRC_Y 				    = 0xA8;
	public final static int IRC_Z 				    = 0xA9;
	public final static int IRC_SYM 			    = 0xAA;
	public final static int IRC_SPACE 		        = 0xAB;
	public final static int IRC_BACKSPACE 	        = 0xAC;
	public final static int IRC_HD 			        = 0xAD;
	/**
	 * The slots 0xAE to 0xB1 are declared in swapped pairs: IRC_EQ 0xAF before IRC_ONLY_P_SCAN
	 * 0xAE, and IRC_ONE_KEY_PASS 0xB1 before IRC_SOUND_FIELD 0xB0.
	 */
	public final static int IRC_EQ 			        = 0xAF;
	public final static int IRC_ONLY_P_SCAN         = 0xAE;
	public final static int IRC_ONE_KEY_PASS        = 0xB1;
	public final static int IRC_SOUND_FIELD         = 0xB0;
	/**
	 * Fills 0x5D, the gap between IRC_CHG_DAC 0x5C and IRC_DEFAULT_SETUP 0x5E.
	 */
	public final static int IRC_NULL 		        = 0x5D;
	public final static int IRC_ONLY_PAUSE 	        = 0xB6;
	public final static int IRC_EXIT_SETUP 	        = 0xB7;
	/**
	 * Written in lower-case hex; 0xb8 is the same value as 0xB8.
	 */
	public final static int IRC_RIPPING 	        = 0xb8;
	/**
	 * The IRC_RCVR_ codes run unbroken from 0xB9 to 0xC3, and the last of them sets the bound
	 * counted by IR_CODE_MAX_NUM.
	 */
	public final static int IRC_RCVR_NEXT_MODE   	= 0xB9;
	public final static int IRC_RCVR_FUNCTION_KEY   = 0xBA;
	public final static int IRC_RCVR_LEVEL          = 0xBB;
	public final static int IRC_RCVR_TONE    	    = 0xBC;
	public final static int IRC_RCVR_EQ             = 0xBD;
	public final static int IRC_RCVR_SELECT_DVD     = 0xBE;
	public final static int IRC_RCVR_SELECT_AV1     = 0xBF;
	public final static int IRC_RCVR_SELECT_AV2     = 0xC0;
	public final static int IRC_RCVR_SELECT_SPDIF   = 0xC1;
	public final static int IRC_RCVR_SELECT_TUNER   = 0xC2;
	public final static int IRC_RCVR_SELECT_DUMMY   = 0xC3;

	/**
	 * These three fill 0xB2 to 0xB4, between IRC_ONE_KEY_PASS 0xB1 and IRC_MAIN_MELODYX 0xB5, even
	 * though they are declared after the highest code.
	 */
	public final static int IRC_2CH_5_1_CH          = 0xB2;
	public final static int IRC_DISC_INFO           = 0xB3;
	public final static int IRC_SPECTRUM            = 0xB4;
}
