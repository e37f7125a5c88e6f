/*
 * Turns numeric ids kept in the database into Chinese display labels for grades, ability stages,
 * content columns and subjects; each method switches on the id and returns an empty string for any
 * id it does not list.
 */
package com.selleto.util;

/**
 * 公用方法,根据调用参数和值返回相应的字符串
 *
 */
public final class LabelTables {

	/**
	 * 根据年级ID获取年级名
	 * 
	 * @param id
	 *            年级ID
	 * @return 相应年级名称
	 */
	public static String getGradeName(int id) {
		String temp = "";
		// Ids 1 to 6 are the three junior and three senior middle-school years, and 9 to 14 are
		// primary grades one to six; 7, 8 and any other id give an empty string.
		switch (id) {

		case 1:
			temp = "初一";
			break;
		case 2:
			temp = "初二";
			break;
		case 3:
			temp = "初三";
			break;
		case 4:
			temp = "高一";
			break;
		case 5:
			temp = "高二";
			break;
		case 6:
			temp = "高三";
			break;
		case 9:
			temp = "一年级";
			break;
		case 10:
			temp = "二年级";
			break;
		case 11:
			temp = "三年级";
			break;
		case 12:
			temp = "四年级";
			break;
		case 13:
			temp = "五年级";
			break;
		case 14:
			temp = "六年级";
			break;
		default:
			break;
		}
		return temp;
	}

	/**
	 * 根据阶段类型ID获取阶段名称
	 * 
	 * @param id
	 *            阶段ID
	 * @param stageId
	 *            决定名称表的类型ID
	 * @return 相应的阶段名称,无对应时返回空字符串
	 */
	public static String getStageName(int id, int stageId) {
		String temp = "";
		// stageId picks one of five label tables (1 and 2, 3, 4 and 5, 6, 7 and 9, then 8), each
		// covering ids 0 to 4; the same id can read differently, so id 2 is 鉴赏 for stageId 1 but
		// 计算 for stageId 3, and a stageId outside 1 to 9 returns empty.
		if (stageId == 1 || stageId == 2) {
			switch (id) {

			case 0:
				temp = "识记";
				break;
			case 1:
				temp = "理解";
				break;
			case 2:
				temp = "鉴赏";
				break;
			case 3:
				temp = "阐述";
				break;

			case 4:
				temp = "应用";
				break;

			default:
				break;
			}
		} else if (stageId == 3) {
			switch (id) {

			case 0:
				temp = "识记";
				break;

			case 1:
				temp = "理解";
				break;
			case 2:
				temp = "计算";
				break;

			case 3:
				temp = "应用";
				break;
			case 4:
				temp = "创新";
				break;

			default:
				break;
			}
		}

		else if (stageId == 4 || stageId == 5) {
			switch (id) {

			case 0:
				temp = "识记";
				break;
			case 1:
				temp = "理解";
				break;
			case 2:
				temp = "阐述";
				break;
			case 3:
				temp = "应用";
				break;
			case 4:
				temp = "探究";
				break;

			default:
				break;
			}
		} else if (stageId == 6 || stageId == 7 || stageId == 9) {
			switch (id) {

			case 0:
				temp = "识记";
				break;
			case 1:
				temp = "理解";
				break;
			case 2:
				temp = "计算";
				break;
			case 3:
				temp = "应用";
				break;
			case 4:
				temp = "探究";
				break;

			default:
				break;
			}
		}

		else if (stageId == 8) {
			switch (id) {
			case 0:
				temp = "识记";
				break;
			case 1:
				temp = "理解";
				break;
			case 2:
				temp = "计算";
				break;
			case 3:
				temp = "阐述";
				break;
			case 4:
				temp = "应用";
				break;

			default:
				break;
			}
		}

		return temp;

	}

	/**
	 * 根据列ID获取列名称
	 * 
	 * @param id
	 *            列ID
	 * @return 相应列名称
	 */
	public static String getColumnName(int id) {
		String temp = "";
		// Ids 1 to 7; CourseDatabase.getRecord searches for files whose ColumnIdx is 7.
		switch (id) {

		case 1:
			temp = "要点梳理";
			break;
		case 2:
			temp = "基础测控";
			break;
		case 3:
			temp = "能力提升";
			break;
		case 4:
			temp = "典题剖析";
			break;
		case 5:
			temp = "综合训练";
			break;
		case 6:
			temp = "名师讲堂";
			break;
		case 7:
			temp = "对症下药";
			break;

		default:
			break;
		}
		return temp;
	}

	/**
	 * 根据科目ID获取科目名
	 * 
	 * @param id
	 *            科目ID
	 * @return 相应科目名称
	 */
	public static String getSubjectName(int id) {
		String temp = "";
		// Ids 1 to 9; 0 and 10, which some CourseDatabase queries take to mean all subjects,
		// return an empty string.
		switch (id) {
		case 1:
			temp = "英语";
			break;
		case 2:
			temp = "语文";
			break;
		case 3:
			temp = "数学";
			break;
		case 4:
			temp = "历史";
			break;
		case 5:
			temp = "政治";
			break;
		case 6:
			temp = "物理";
			break;
		case 7:
			temp = "化学";
			break;
		case 8:
			temp = "地理";
			break;
		case 9:
			temp = "生物";
			break;
		default:
			break;
		}
		return temp;
	}

}
