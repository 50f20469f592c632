/*
 * Lists the game's audio assets as paths under bin/, with one array for sound effects and one for
 * background music, mixing .mp3 and .ogg files. Both are public, non-final static arrays with no
 * loading logic here, so whatever reads them decides how an entry is chosen and played.
 */
package game;

public final class SoundPaths {
	// 音效资源路径
	public static String[] effectPaths = { "bin/fb_huoqiuchansheng.mp3", "bin/fb_huoqiufantan.mp3", "bin/fb_huoqiufeixing.mp3", "bin/fb_huolang.mp3", "bin/fb_huoqiang.ogg", "bin/fb_dianji.mp3", "bin/fb_bianfuchansheng.ogg", "bin/fb_bianfudie.ogg",
			"bin/fb_gongzhuchansheng.ogg", "bin/fb_gongzhudie.ogg", "bin/fb_jiaxue.ogg", "bin/fb_maidaoju.ogg", "bin/fb_maishengji.ogg", "bin/fb_DropOrb.ogg", "bin/fb_DropGold.mp3", "bin/fb_podun.ogg", "bin/fb_shoushang.ogg", "bin/fb_pst.ogg",
			"bin/fb_tongjiliebiao.ogg", "bin/fb_woniuchansheng.ogg", "bin/fb_jizhong.ogg", "bin/fb_woniudie.ogg", "bin/fb_xiaolangchansheng.ogg", "bin/fb_zhadanbaozha.ogg", "bin/fb_xiaozhuchuxian.ogg" };
	// 背景音乐资源路径
	public static String[] musicPaths = { "bin/fb_fengmianback.ogg", "bin/fb_level.mp3", "bin/fb_1back.ogg", "bin/fb_2back.ogg", "bin/fb_3back.ogg", "bin/fb_4back.ogg", "bin/fb_5back.ogg", "bin/fb_lost.ogg",	"bin/fb_rating.ogg" };
}
