/*
 * Holds a fixed two-level table of region codes and turns a code into a display name. The private
 * constructor fills the static table once, while the singleton is built at class load; getInstance
 * hands out that singleton and getRegionCodes exposes the table itself. Top-level entries have
 * two-digit ids, and each child id begins with its parent's two digits. getRegionName relies on
 * that prefix to find the parent of a longer code before it matches the child. Names come back
 * exactly as stored, including any spaces inside the quotes, because nothing trims them.
 */
package com.evlato.liuda.control.app1.detail;

import android.util.Log;

import com.evlato.liuda.callback.StringListener;
import com.evlato.liuda.utils.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The constructor is private, so the only instance comes from the static field below and
 * getInstance.
 */
public class RegionCodeManager {
	/**
	 * The declaration order matters here: static initializers run top to bottom, so this null is
	 * assigned before the instance below is built and the constructor's table survives; declared
	 * after instance, this initializer would run last and wipe the table.
	 */
	private static RegionCode[] regionCodes = null;
	/**
	 * Built eagerly when the class loads, which also fills regionCodes through the constructor.
	 */
	private static RegionCodeManager instance = new RegionCodeManager();

	private int index = 0;
	private List<StringListener> items = new ArrayList<StringListener>();


	/**
	 * Writes the shared static table from an instance constructor, so every construction replaces
	 * the table that all callers see.
	 */
	private RegionCodeManager() {

		// There are 36 top-level entries with ids "01" to "36"; entries 06 to 32 carry a children
		// array, and every child id is its parent id followed by a two-digit number, for example
		// "0601" under "06".
		regionCodes = new RegionCode[]{
				new RegionCode("01",   "北京"  ),
				new RegionCode("02",   "深圳"  ),
				new RegionCode("03",   "上海"  ),
				new RegionCode("04",   "重庆"  ),
				new RegionCode("05",   "天津"  ),
				new RegionCode("06",   "广东"  ,new RegionCode[]{
						new RegionCode("0601", "广州"),
						new RegionCode("0602", "珠海"),
						new RegionCode("0603", "中山"),
						new RegionCode("0604", "佛山"),
						new RegionCode("0605", "东莞"),
						new RegionCode("0606", "清远"),
						new RegionCode("0607", "肇庆"),
						new RegionCode("0608", "阳江"),
						new RegionCode("0609", "湛江"),
						new RegionCode("0610", "韶关"),
						new RegionCode("0611", "惠州"),
						new RegionCode("0612", "河源"),
						new RegionCode("0613", "汕尾"),
						new RegionCode("0614", "汕头"),
						new RegionCode("0615", "梅州"),
				}),
				new RegionCode("07",   "河北",new RegionCode[]{
						new RegionCode("0701", "石家庄"),
						new RegionCode("0702", "唐山"),
						new RegionCode("0703", "秦皇岛"),
						new RegionCode("0704", "邯郸"),
						new RegionCode("0705", "邢台"),
						new RegionCode("0706", "张家口"),
						new RegionCode("0707", "承德"),
						new RegionCode("0708", "廊坊"),
						new RegionCode("0709", "沧州"),
						new RegionCode("0710", "保定"),
						new RegionCode("0711", "衡水")
				}),
				new RegionCode("08",   "山西",new RegionCode[]{
						new RegionCode("0801", "太原"),
						new RegionCode("0802", "大同"),
						new RegionCode("0803", "阳泉"),
						new RegionCode("0804", "朔州"),
						new RegionCode("0805", "长治"),
						new RegionCode("0806", "临汾"),
						new RegionCode("0807", "晋城")
				}),
				new RegionCode("09",   "内蒙古",new RegionCode[]{
						new RegionCode("0901", "呼和浩特"),
						new RegionCode("0902", "包头"),
						new RegionCode("0903", "乌海"),
						new RegionCode("0904", "临河"),
						new RegionCode("0905", "东胜"),
						new RegionCode("0906", "集宁"),
						new RegionCode("0907", "锡林浩特"),
						new RegionCode("0908", "通辽"),
						new RegionCode("0909", "赤峰"),
						new RegionCode("0910", "海拉尔"),
						new RegionCode("0911", "乌兰浩特")
				}),
				new RegionCode("10",   "辽宁",new RegionCode[]{
						new RegionCode("1001", "沈阳"),
						new RegionCode("1002", "大连"),
						new RegionCode("1003", "鞍山"),
						new RegionCode("1004", "锦州"),
						new RegionCode("1005", "丹东"),
						new RegionCode("1006", "盘锦"),
						new RegionCode("1007", "铁岭"),
						new RegionCode("1008", "抚顺"),
						new RegionCode("1009", "营口"),
						new RegionCode("1010", "辽阳"),
						new RegionCode("1011", "阜新"),
						new RegionCode("1012", "本溪"),
						new RegionCode("1013", "朝阳"),
						new RegionCode("1014", "葫芦岛")
				}),
				new RegionCode("11",   "吉林",new RegionCode[]{
						new RegionCode("1101", "长春"),
						new RegionCode("1102", "吉林"),
						new RegionCode("1103", "四平"),
						new RegionCode("1104", "辽源"),
						new RegionCode("1105", "通化"),
						new RegionCode("1106", "白山"),
						new RegionCode("1107", "松原"),
						new RegionCode("1108", "白城"),
						new RegionCode("1109", "延边")
				}),
				new RegionCode("12",   "黑龙江",new RegionCode[]{
						new RegionCode("1201", "哈尔滨"),
						new RegionCode("1202", "齐齐哈尔"),
						new RegionCode("1203", "牡丹江"),
						new RegionCode("1204", "佳木斯"),
						new RegionCode("1205", "大庆"),
						new RegionCode("1206", "伊春"),
						new RegionCode("1207", "黑河"),
						new RegionCode("1208", "鸡西"),
						new RegionCode("1209", "鹤岗"),
						new RegionCode("1210", "双鸭山"),
						new RegionCode("1211", "七台河"),
						new RegionCode("1212", "绥化"),
						new RegionCode("1213", "大兴安岭")
				}),
				new RegionCode("13",   "江苏",new RegionCode[]{
						new RegionCode("1301", "南京"),
						new RegionCode("1302", "苏州"),
						new RegionCode("1303", "无锡"),
						new RegionCode("1304", "常州"),
						new RegionCode("1305", "镇江"),
						new RegionCode("1306", "连云港 "),
						new RegionCode("1307", "扬州"),
						new RegionCode("1308", "徐州 "),
						new RegionCode("1309", "南通"),
						new RegionCode("1310", "盐城"),
						new RegionCode("1311", "淮阴"),
						new RegionCode("1312", "泰州"),
						new RegionCode("1313", "宿迁")
				}),
				new RegionCode("14",   "浙江",new RegionCode[]{
						new RegionCode("1401", "杭州"),
						new RegionCode("1402", "湖州"),
						new RegionCode("1403", "丽水"),
						new RegionCode("1404", "温州"),
						new RegionCode("1405", "绍兴"),
						new RegionCode("1406", "舟山"),
						new RegionCode("1407", "嘉兴"),
						new RegionCode("1408", "金华"),
						new RegionCode("1409", "台州"),
						new RegionCode("1410", "衢州"),
						new RegionCode("1411", "宁波")
				}),
				new RegionCode("15",   "安徽",new RegionCode[]{
						new RegionCode("1501", "合肥"),
						new RegionCode("1502", "芜湖"),
						new RegionCode("1503", "蚌埠"),
						new RegionCode("1504", "滁州"),
						new RegionCode("1505", "安庆"),
						new RegionCode("1506", "六安"),
						new RegionCode("1507", "黄山"),
						new RegionCode("1508", "宣城"),
						new RegionCode("1509", "淮南"),
						new RegionCode("1510", "宿州 "),
						new RegionCode("1511", "马鞍山 "),
						new RegionCode("1512", "铜陵"),
						new RegionCode("1513", "淮北 "),
						new RegionCode("1514", "阜阳 "),
						new RegionCode("1515", "池州 "),
						new RegionCode("1516", "巢湖 "),
						new RegionCode("1517", "亳州")
				}),
				new RegionCode("16",   "福建",new RegionCode[]{
						new RegionCode("1601", "福州 "),
						new RegionCode("1602", "厦门 "),
						new RegionCode("1603", "泉州 "),
						new RegionCode("1604", "漳州 "),
						new RegionCode("1605", "龙岩 "),
						new RegionCode("1606", "南平 "),
						new RegionCode("1607", "宁德 "),
						new RegionCode("1608", "莆田 "),
						new RegionCode("1609", "三明")
				}),
				new RegionCode("17",   "江西",new RegionCode[]{
						new RegionCode("1701", "南昌"),
						new RegionCode("1702", "景德镇"),
						new RegionCode("1703", "九江"),
						new RegionCode("1704", "萍乡"),
						new RegionCode("1705", "新余"),
						new RegionCode("1706", "鹰潭"),
						new RegionCode("1707", "赣州"),
						new RegionCode("1708", "宜春"),
						new RegionCode("1709", "吉安"),
						new RegionCode("1710", "上饶"),
						new RegionCode("1711", "抚州")
				}),
				new RegionCode("18",   "山东",new RegionCode[]{
						new RegionCode("1801", "济南"),
						new RegionCode("1802", "青岛"),
						new RegionCode("1803", "淄博"),
						new RegionCode("1804", "德州"),
						new RegionCode("1805", "烟台"),
						new RegionCode("1806", "潍坊"),
						new RegionCode("1807", "济宁"),
						new RegionCode("1808", "泰安"),
						new RegionCode("1809", "临沂"),
						new RegionCode("1810", "菏泽"),
						new RegionCode("1811", "威海"),
						new RegionCode("1812", "枣庄"),
						new RegionCode("1813", "日照"),
						new RegionCode("1814", "莱芜"),
						new RegionCode("1815", "聊城"),
						new RegionCode("1816", "滨州"),
						new RegionCode("1817", "东营")
				}),
				new RegionCode("19",   "河南",new RegionCode[]{
						new RegionCode("1901", "郑州"),
						new RegionCode("1902", "开封"),
						new RegionCode("1903", "洛阳"),
						new RegionCode("1904", "平顶山"),
						new RegionCode("1905", "安阳"),
						new RegionCode("1906", "鹤壁"),
						new RegionCode("1907", "新乡"),
						new RegionCode("1908", "焦作"),
						new RegionCode("1909", "濮阳"),
						new RegionCode("1910", "许昌"),
						new RegionCode("1911", "漯河"),
						new RegionCode("1912", "三门峡"),
						new RegionCode("1913", "南阳"),
						new RegionCode("1914", "商丘"),
						new RegionCode("1915", "周口"),
						new RegionCode("1916", "驻马店"),
						new RegionCode("1917", "信阳"),
						new RegionCode("1918", "济源")
				}),
				new RegionCode("20",   "湖北",new RegionCode[]{
						new RegionCode("2001", "武汉"),
						new RegionCode("2002", "黄石"),
						new RegionCode("2003", "十堰"),
						new RegionCode("2004", "荆州"),
						new RegionCode("2005", "宜昌"),
						new RegionCode("2006", "襄樊"),
						new RegionCode("2007", "鄂州"),
						new RegionCode("2008", "荆门"),
						new RegionCode("2009", "孝感"),
						new RegionCode("2010", "黄冈"),
						new RegionCode("2011", "咸宁"),
						new RegionCode("2012", "恩施"),
						new RegionCode("2013", "随州"),
						new RegionCode("2014", "仙桃"),
						new RegionCode("2015", "天门"),
						new RegionCode("2016", "潜江"),
						new RegionCode("2017", "神农架")
				}),
				new RegionCode("21",   "湖南",new RegionCode[]{
						new RegionCode("2101", "长沙"),
						new RegionCode("2102", "株州"),
						new RegionCode("2103", "湘潭"),
						new RegionCode("2104", "衡阳"),
						new RegionCode("2105", "邵阳"),
						new RegionCode("2106", "岳阳"),
						new RegionCode("2107", "常德"),
						new RegionCode("2108", "郴州"),
						new RegionCode("2109", "益阳"),
						new RegionCode("2110", "永州"),
						new RegionCode("2111", "怀化"),
						new RegionCode("2112", "娄底"),
						new RegionCode("2113", "湘西 ")
				}),
				new RegionCode("22",   "广西",new RegionCode[]{
						new RegionCode("2201", "南宁"),
						new RegionCode("2202", "柳州"),
						new RegionCode("2203", "桂林"),
						new RegionCode("2204", "梧州"),
						new RegionCode("2205", "北海"),
						new RegionCode("2206", "防城港"),
						new RegionCode("2207", "钦州"),
						new RegionCode("2208", "贵港"),
						new RegionCode("2209", "玉林"),
						new RegionCode("2210", "贺州"),
						new RegionCode("2211", "百色"),
						new RegionCode("2212", "河池")
				}),
				new RegionCode("23",   "海南",new RegionCode[]{
						new RegionCode("2301", "海口 "),
						new RegionCode("2302", "三亚"),
						new RegionCode("2303", "通什"),
						new RegionCode("2304", "琼海"),
						new RegionCode("2305", "琼山"),
						new RegionCode("2306", "文昌"),
						new RegionCode("2307", "万宁"),
						new RegionCode("2308", "东方"),
						new RegionCode("2309", "儋州")
				}),
				new RegionCode("24",   "四川",new RegionCode[]{
						new RegionCode("2401", "成都"),
						new RegionCode("2402", "自贡"),
						new RegionCode("2403", "攀枝花"),
						new RegionCode("2404", "泸州"),
						new RegionCode("2405", "德阳"),
						new RegionCode("2406", "绵阳"),
						new RegionCode("2407", "广元"),
						new RegionCode("2408", "遂宁"),
						new RegionCode("2409", "内江"),
						new RegionCode("2410", "乐山"),
						new RegionCode("2411", "南充 "),
						new RegionCode("2412", "宜宾"),
						new RegionCode("2413", "广安"),
						new RegionCode("2414", "达川"),
						new RegionCode("2415", "巴中"),
						new RegionCode("2416", "雅安"),
						new RegionCode("2417", "眉山 "),
						new RegionCode("2418", "阿坝 "),
						new RegionCode("2419", "甘孜 "),
						new RegionCode("2420", "凉山 ")
				}),
				new RegionCode("25",   "贵州",new RegionCode[]{
						new RegionCode("2501", "贵阳 "),
						new RegionCode("2502", "六盘水"),
						new RegionCode("2503", "遵义"),
						new RegionCode("2504", "铜仁"),
						new RegionCode("2505", "毕节"),
						new RegionCode("2506", "安顺"),
						new RegionCode("2507", "黔西南 "),
						new RegionCode("2508", "黔东南"),
						new RegionCode("2509", "黔南")
				}),
				new RegionCode("26",   "云南",new RegionCode[]{
						new RegionCode("2601", "昆明"),
						new RegionCode("2602", "东川"),
						new RegionCode("2603", "曲靖"),
						new RegionCode("2604", "玉溪"),
						new RegionCode("2605", "昭通"),
						new RegionCode("2606", "思茅"),
						new RegionCode("2607", "临沧"),
						new RegionCode("2608", "保山"),
						new RegionCode("2609", "丽江"),
						new RegionCode("2610", "文山 "),
						new RegionCode("2611", "红河 "),
						new RegionCode("2612", "西双版纳 "),
						new RegionCode("2613", "楚雄 "),
						new RegionCode("2614", "大理 "),
						new RegionCode("2615", "德宏 "),
						new RegionCode("2616", "怒江"),
						new RegionCode("2617", "迪庆")
				}),
				new RegionCode("27",   "西藏",new RegionCode[]{
						new RegionCode("2701", "拉萨"),
						new RegionCode("2702", "那曲"),
						new RegionCode("2703", "昌都"),
						new RegionCode("2704", "山南"),
						new RegionCode("2705", "日喀则"),
						new RegionCode("2706", "阿里"),
						new RegionCode("2707", "林芝")
				}),
				new RegionCode("28",   "陕西",new RegionCode[]{
						new RegionCode("2801", "西安"),
						new RegionCode("2802", "铜川"),
						new RegionCode("2803", "宝鸡"),
						new RegionCode("2804", "咸阳"),
						new RegionCode("2805", "渭南"),
						new RegionCode("2806", "延安"),
						new RegionCode("2807", "汉中"),
						new RegionCode("2808", "榆林"),
						new RegionCode("2809", "商洛"),
						new RegionCode("2810", "安康")
				}),
				new RegionCode("29",   "甘肃",new RegionCode[]{
						new RegionCode("2901", "兰州"),
						new RegionCode("2902", "金昌"),
						new RegionCode("2903", "白银"),
						new RegionCode("2904", "天水"),
						new RegionCode("2905", "嘉峪关"),
						new RegionCode("2906", "定西"),
						new RegionCode("2907", "平凉"),
						new RegionCode("2908", "庆阳"),
						new RegionCode("2909", "陇南"),
						new RegionCode("2910", "武威"),
						new RegionCode("2911", "张掖"),
						new RegionCode("2912", "酒泉"),
						new RegionCode("2913", "甘南 "),
						new RegionCode("2914", "临夏")
				}),
				new RegionCode("30",   "青海",new RegionCode[]{
						new RegionCode("3001", "西宁"),
						new RegionCode("3002", "海东"),
						new RegionCode("3003", " 海北 "),
						new RegionCode("3004", "黄南"),
						new RegionCode("3005", "海南"),
						new RegionCode("3006", "果洛"),
						new RegionCode("3007", "玉树"),
						new RegionCode("3008", "海西")
				}),
				new RegionCode("31",   "宁夏",new RegionCode[]{
						new RegionCode("3101", "银川"),
						new RegionCode("3102", "石嘴山"),
						new RegionCode("3103", "银南"),
						new RegionCode("3104", "固原")
				}),
				new RegionCode("32",   "新疆",new RegionCode[]{
						new RegionCode("3201", "乌鲁木齐"),
						new RegionCode("3202", "克拉玛依"),
						new RegionCode("3203", "石河子"),
						new RegionCode("3204", "吐鲁番"),
						new RegionCode("3205", "哈密"),
						new RegionCode("3206", "和田"),
						new RegionCode("3207", "阿克苏"),
						new RegionCode("3208", "喀什"),
						new RegionCode("3209", "克孜勒苏"),
						new RegionCode("3210", "巴音郭楞"),
						new RegionCode("3211", "昌吉"),
						new RegionCode("3212", "博尔塔拉"),
						new RegionCode("3213", "伊犁")}),
				new RegionCode("33",   "香港"),
				new RegionCode("34",   "澳门"),
				new RegionCode("35",   "台湾"),
				new RegionCode("36",   "暂无")};
		// Logs the number of top-level entries, 36 with this table.
		Log.d("RegionCodeManager", "REGION_CODES length : ****** " +regionCodes.length);
	}

	/**
	 * Returns the eagerly built singleton; the table is already filled by the time any caller gets
	 * here.
	 */
	public static RegionCodeManager getInstance() {
		// The field is set at class load, so this only builds an instance if the field is null.
		if(instance==null) instance = new RegionCodeManager();
		return instance;
	}

	/**
	 * Returns the static array itself, not a copy, so a caller that changes its elements changes
	 * what getRegionName reads.
	 */
	public RegionCode[] getRegionCodes() {
		return regionCodes;
	}

	/**
	 * Resolves a two-character code to one name, and a longer code to the province name, a comma
	 * and the child name. For example, "0601" finds entry 06, then its child 0601, and returns the
	 * two names joined by a comma. "01" or "0103" both return the name of entry 01, which has no
	 * children.
	 */
	public String getRegionName(String regionCode) {
		String result = "";
		// A null or blank code gives an empty string, as StringTools.isBlank decides, before any
		// substring call can run.
		if(StringTools.isBlank(regionCode)) return result;

		// A two-character code is treated as a top-level id only and is never matched against
		// children.
		if(regionCode.length()==2){
			for(int i=0; i<regionCodes.length; i++) {
				// The loop does not break, so it scans all 36 entries; the ids are unique, so at
				// most one match sets the result.
				if(regionCodes[i].id.equals(regionCode)) result = regionCodes[i].region;
			}
			// Returns an empty string when no top-level id equals the code, for example "99".
			return result;
		}else {
			// Only the first two characters pick the province. A one-character code would throw
			// here, so callers must pass at least two characters. A code longer than four
			// characters still finds its province but matches no child.
			String province = regionCode.substring(0, 2);
			for(int i=0; i<regionCodes.length; i++) {
				if(regionCodes[i].id.equals(province)) {
					// The trailing comma is kept when no child matches, so a caller can get a
					// province name that ends in a comma.
					result = regionCodes[i].region+",";
					// A province without a children array (01 to 05 and 33 to 36) gives its own
					// name, as the region picker does.
					if(regionCodes[i].children == null) return regionCodes[i].region;
					// The match is exact on the full code, so "0601" matches but "601" or "06010"
					// does not.
					for(int j=0; j<regionCodes[i].children.length; j++) {
						if(regionCodes[i].children[j].id.equals(regionCode)) return result +  regionCodes[i].children[j].region;
					}
				}
			}
			// Returns "province," when the province exists but has no child with this code, for
			// example "0699" gives entry 06's name followed by a comma. Returns an empty string
			// when no province has the first two characters.
			return result;
		}
	}


	/**
	 * A plain node of the table: an id, a display name and an optional array of child nodes. The
	 * fields are public and are read directly by getRegionName.
	 */
	public static class RegionCode {
		public String id = "";
		public String region = "";
		/**
		 * Null marks an entry with no sub-regions; getRegionName checks this before it loops over
		 * children.
		 */
		public RegionCode[] children = null;


		/**
		 * Leaves id and region as empty strings and children null, so such a node matches no real
		 * code.
		 */
		public RegionCode() {
		}

		public RegionCode(String id, String region) {
			this.id = id;
			this.region = region;
		}

		public RegionCode(String id, String region, RegionCode[] children) {
			this.id = id;
			this.region = region;
			this.children = children;
		}

		/**
		 * Arrays.toString calls toString on each child, so a province prints with all of its
		 * cities. An entry without children prints "null" for them.
		 */
		@Override
		public String toString() {
			return "RegionCode{" +
					"id='" + id + '\'' +
					", region='" + region + '\'' +
					", childrens=" + Arrays.toString(children) +
					'}';
		}
	}
}
