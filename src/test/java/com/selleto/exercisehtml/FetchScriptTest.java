/*
 * Builds exercise pages from two XML fixtures with ExerciseHtmlBuilder and ErqiHtmlBuilder. Each
 * page runs in a Node process driven by a JSON script of clicks, typing and bridge values, and the
 * test compares the reported result, bridge calls and inspected elements. setUp copies the scripts
 * the page loads next to data.html. A test sets any builder mode flag before building, and
 * tearDown resets the flags because statics outlive a test. run() fails on timeout, non-zero exit
 * or any page error.
 */
package com.selleto.exercisehtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selleto.util.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Builds pages with the real builders, runs them with fetch.js / fetch_erqi.js in jsdom
 * (src/test/js/run-page.js) and checks the JSON handed to obj.setJsResult against what
 * HtmlActivity.readAnswers and ErqiHtmlActivity.parseAnswers read (keys, key order, ids,
 * answers, scores).
 */
@RunWith(RobolectricTestRunner.class)
public class FetchScriptTest {

	/**
	 * Six exercises worth 2, 2, 1, 3, 5 and 2 points: single choice, two fill blanks, a judgement,
	 * multiple choice with options 0 and 2 correct, an essay (zkg 2) and a compound of two
	 * single-choice sub-exercises.
	 */
	private static final String CSW = q("<content grade='4' subject='3' category='1' Colume='2' CourceID='1' Title='T' Count='6'>"
			+ "<exercise id='1' gist='12-A' level='1' difficulty='2' import='3' point='2' type='1' zkg='1'>"
			+ "<txt>1+1=</txt><Choise correct='0'><txt>1</txt></Choise><Choise correct='1'><txt>2</txt></Choise><enter/>"
			+ "<answer><txt>答案:B</txt></answer><analysis><txt>解析:two</txt></analysis></exercise>"
			+ "<exercise id='2' gist='12-A' level='1' difficulty='2' import='3' point='2' type='2' zkg='1'>"
			+ "<txt>fill</txt><FillBlank pos0='60'>x</FillBlank><FillBlank pos0='60'>y</FillBlank><answer><txt>答案:x y</txt></answer></exercise>"
			+ "<exercise id='3' gist='12-A' level='1' difficulty='2' import='3' point='1' type='3' zkg='1'>"
			+ "<txt>judge</txt><jgChoise pos0='2'/><answer><txt>答案:错</txt></answer></exercise>"
			+ "<exercise id='4' gist='12-A' level='1' difficulty='2' import='3' point='3' type='1' zkg='1'>"
			+ "<txt>many</txt><Choise correct='1'><txt>a</txt></Choise><Choise correct='0'><txt>b</txt></Choise><Choise correct='1'><txt>c</txt></Choise></exercise>"
			+ "<exercise id='5' gist='12-A' level='1' difficulty='2' import='3' point='5' type='6' zkg='2'>"
			+ "<txt>essay</txt><answer><txt>答案:any</txt></answer></exercise>"
			+ "<exercise id='6' gist='12-A' level='1' difficulty='2' import='3' point='2' type='1' zkg='1'>"
			+ "<SubExercise><txt>s1</txt><Choise correct='1'><txt>p</txt></Choise><Choise correct='0'><txt>q</txt></Choise></SubExercise>"
			+ "<SubExercise><txt>s2</txt><Choise correct='0'><txt>p</txt></Choise><Choise correct='1'><txt>q</txt></Choise></SubExercise></exercise>"
			+ "</content>");

	/**
	 * Exercises are numbered by ExciseIndex: a 2-point choice, then a type-8 group with an empty
	 * point whose four sub-exercises carry subPoint 1, 2, 2 and 5, then a 4-point essay.
	 */
	private static final String MER = q("<content grade='4' subject='3' category='1' Colume='5' CourceID='2' Title='M' Count='3'>"
			+ "<exercise ExciseIndex='1' gist='12-A' level='1' difficulty='1' import='1' point='2' type='1' zkg='1'>"
			+ "<txt>q</txt><Choise correct='1'><txt>A</txt></Choise><Choise correct='0'><txt>B</txt></Choise><answer><txt>答案:A</txt></answer></exercise>"
			+ "<exercise ExciseIndex='2' gist='13-B' level='2' difficulty='2' import='2' point='' type='8' zkg='1'>"
			+ "<SubExercise id='1' TestType='3' SubGist='13-B' SubLevel='1' SubDifficulty='1' SubImport='1' subPoint='1' zkg='1'><txt>s</txt><jgChoise v='1'/></SubExercise>"
			+ "<SubExercise id='2' TestType='1' SubGist='13-B' SubLevel='1' SubDifficulty='1' SubImport='1' subPoint='2' zkg='1'><txt>c</txt>"
			+ "<Choise correct='1'><txt>A</txt></Choise><Choise correct='0'><txt>B</txt></Choise><Choise correct='1'><txt>C</txt></Choise></SubExercise>"
			+ "<SubExercise id='3' TestType='2' SubGist='13-B' SubLevel='1' SubDifficulty='1' SubImport='1' subPoint='2' zkg='1'><FillBlank pos0='50'>x</FillBlank><FillBlank pos0='50'>y</FillBlank></SubExercise>"
			+ "<SubExercise id='4' TestType='6' SubGist='13-B' SubLevel='1' SubDifficulty='1' SubImport='1' subPoint='5' zkg='2'><txt>essay</txt></SubExercise>"
			+ "<answer><txt>答案:对</txt></answer></exercise>"
			+ "<exercise ExciseIndex='3' gist='13-B' level='1' difficulty='1' import='1' point='4' type='6' zkg='2'><txt>essay2</txt></exercise>"
			+ "</content>");

	private File dataDir;

	/**
	 * Lets fixtures and scripts use single quotes inside Java strings; no fixture can hold a
	 * literal apostrophe, and an escaped \' becomes a double quote inside a JSON string.
	 */
	private static String q(String s) {
		return s.replace('\'', '"');
	}

	@Before
	public void setUp() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Resolved after storage is marked mounted; data.html is written here, and the copied
		// scripts sit beside it.
		dataDir = new File(StoragePaths.getDataFilePath(""));
		dataDir.mkdirs();
		for (String name : new String[] { "jquery-1.10.1.min.js", "fetch.js", "fetch_erqi.js" }) {
			Files.copy(new File("src/main/assets", name).toPath(), new File(dataDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Clearing the static id lists keeps one test's ids from reaching the next page.
		ExerciseHtmlBuilder.errorIds = null;
		ErqiHtmlBuilder.selectedIds = null;
	}

	@After
	public void tearDown() {
		ExerciseHtmlBuilder.readOnly = false;
		ExerciseHtmlBuilder.reviewMode = false;
		ExerciseHtmlBuilder.errorIds = "";
		ErqiHtmlBuilder.isPreview = false;
		ErqiHtmlBuilder.isReview = false;
		ErqiHtmlBuilder.selectedIds = "";
	}

	private File buildCsw() {
		ExerciseHtmlBuilder.buildHtml(new ByteArrayInputStream(CSW.getBytes(StandardCharsets.UTF_8)), RuntimeEnvironment.getApplication());
		return new File(dataDir, "data.html");
	}

	private File buildMer() {
		ErqiHtmlBuilder.buildHtml(new ByteArrayInputStream(MER.getBytes(StandardCharsets.UTF_8)), RuntimeEnvironment.getApplication());
		return new File(dataDir, "data.html");
	}

	/**
	 * Writes the actions script beside the page, runs run-page.js with modules from target/npm,
	 * and parses the single JSON object it prints.
	 */
	private JsonObject run(File page, String actions) throws Exception {
		File file = new File(dataDir, "actions.json");
		Files.write(file.toPath(), q(actions).getBytes(StandardCharsets.UTF_8));
		ProcessBuilder pb = new ProcessBuilder("node", "src/test/js/run-page.js", page.getAbsolutePath(), file.getAbsolutePath());
		pb.environment().put("NODE_PATH", new File("target/npm/node_modules").getAbsolutePath());
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process p = pb.start();
		// Standard output is read to its end before waitFor, so a large result cannot fill the
		// pipe and stall the child.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue("harness timed out", p.waitFor(60, TimeUnit.SECONDS));
		// The printed output is the failure message, so a non-zero exit shows what the harness
		// said.
		assertEquals(out, 0, p.exitValue());
		JsonObject o = JsonParser.parseString(out.trim()).getAsJsonObject();
		assertEquals("page errors", "[]", o.get("errors").toString());
		return o;
	}

	/**
	 * Keeps the bridge calls made on one page object, each as the method name followed by its JSON
	 * argument array, for example saveZGScore["zgScore","4"].
	 */
	private static List<String> calls(JsonObject out, String objName) {
		List<String> list = new ArrayList<String>();
		for (JsonElement e : out.getAsJsonArray("calls")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("obj").getAsString().equals(objName)) {
				list.add(c.get("method").getAsString() + c.get("args").toString());
			}
		}
		return list;
	}

	/**
	 * A JSON null for the key becomes a Java null in the list.
	 */
	private static List<String> field(JsonObject out, String selector, String key) {
		List<String> list = new ArrayList<String>();
		for (JsonElement e : out.getAsJsonObject("inspect").getAsJsonArray(selector)) {
			JsonElement v = e.getAsJsonObject().get(key);
			list.add(v.isJsonNull() ? null : v.getAsString());
		}
		return list;
	}

	@Test
	public void anUnreadableStreamEndsTheBuildInsteadOfLooping() throws Exception {
		// Every read throws, so a builder that kept reading after an error would never return.
		InputStream unreadable = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("unreadable");
			}
		};
		// A one-element array lets the lambda set the flag, which is set only after both builders
		// return.
		boolean[] done = new boolean[1];
		Thread t = new Thread(() -> {
			ExerciseHtmlBuilder.buildHtml(unreadable, RuntimeEnvironment.getApplication());
			ErqiHtmlBuilder.buildHtml(unreadable, RuntimeEnvironment.getApplication());
			done[0] = true;
		});
		// A daemon thread, so a build that never returns cannot keep the JVM alive after the 30 s
		// wait fails the test.
		t.setDaemon(true);
		t.start();
		t.join(30000);
		assertTrue(done[0]);
	}

	@Test
	public void cswSubmitGivesTheJsonReadFillBlanksReads() throws Exception {
		// Answers exercise 1 correctly, types x and " z", clicks the judgement twice, picks
		// options 0 and 2 of exercise 4, writes an essay, and picks option 0 in both sub-exercises
		// of exercise 6. After submitting, it enters 4 as the essay score and clicks dzxy.
		JsonObject out = run(buildCsw(), "{'bridges':{'hasDzxy':true},"
				+ "'actions':[{'click':'[id=\\'1_1\\']'},"
				+ "{'type':'div.fillblank input.fb','index':0,'value':'x'},{'type':'div.fillblank input.fb','index':1,'value':' z'},"
				+ "{'click':'div.jgchoise img.jg'},{'click':'div.jgchoise img.jg'},"
				+ "{'click':'[id=\\'4_0\\']'},{'click':'[id=\\'4_2\\']'},"
				+ "{'type':'textarea.stexa','value':'my essay'},"
				+ "{'click':'[id=\\'6_0_0\\']'},{'click':'[id=\\'6_1_0\\']'}],"
				+ "'after':[{'type':'#zgInput','value':'4'},{'click':'#dzxy'}],"
				+ "'inspect':['[id=showDiv] img','#kgscore','#allscore','#dzxy','#zgInputDiv','[id=utx]','[id=answer]']}");
		// The typed " z" arrives trimmed, and one blank right out of two gives 1. The compound
		// gives 1 for its right sub-exercise and 0 for the wrong one. Multiple choices are joined
		// with commas.
		assertEquals(q("{'fbType':2,'fbValues':[{'fbId':'2','userFBans':['x','z'],'corrFBans':['x','y'],'userScore':'1'}],"
				+ "'jgType':'3','jgValues':[{'jgId':'3','userJgans':['2'],'corrJgans':['2'],'userScore':'1'}],"
				+ "'ckType':'1','ckValues':[{'ceId':'1','ceUserChoise':'1','ceCorrChoise':'1','userScore':'2'},"
				+ "{'ceId':'4','ceUserChoise':'0,2','ceCorrChoise':'0,2','userScore':'3'},"
				+ "{'cseId':'6','cseVales':[{'cseSId':'6_0','cseSValues':{'cseUserChoise':'0','cseCorrChoise':'0','userScore':'1'}},"
				+ "{'cseSId':'6_1','cseSValues':{'cseUserChoise':'0','cseCorrChoise':'1','userScore':'0'}}]}],"
				+ "'zgType':'6','textValues':[{'exeId':'5','text':'my essay'}]}"), out.get("result").getAsString());
		assertEquals(List.of("right.png", "halfrw.png", "right.png", "right.png", "halfrw.png"), field(out, "[id=showDiv] img", "src"));
		// The objective score 8 is 2 + 1 + 1 + 3 + 1 over exercises 1, 2, 3, 4 and 6, and the
		// total of 12 adds the essay score of 4 entered afterwards.
		assertEquals(List.of("8"), field(out, "#kgscore", "text"));
		assertEquals(List.of("12"), field(out, "#allscore", "text"));
		assertEquals(List.of("true"), field(out, "#dzxy", "shown"));
		assertEquals(List.of("true"), field(out, "#zgInputDiv", "shown"));
		assertEquals(List.of("my essay"), field(out, "[id=utx]", "text"));
		assertTrue(field(out, "[id=answer]", "shown").stream().allMatch("true"::equals));
		assertEquals(List.of("saveZGScore[\"zgScore\",\"4\"]"), calls(out, "zgInputObj"));
		assertEquals(List.of("openDzxyKj[]"), calls(out, "startObj"));
	}

	@Test
	public void cswReadOnlyShowsStoredAnswers() throws Exception {
		ExerciseHtmlBuilder.readOnly = true;
		// With submit false, result stays null, and everything shown comes from the bridge values.
		JsonObject out = run(buildCsw(), "{'submit':false,'bridges':{"
				+ "'userData':{'1':'1','2':'x,z','3':'2,','4':'0','5':'stored essay','6':'0,0'},"
				+ "'userScore':{'1':'2','2':'1','3':'1','4':'0','6':'1'},"
				+ "'textAreaData':{'5':'stored essay'},'dbTotalUserScore':'5.0,4.0'},"
				+ "'inspect':['div.ck','div.fillblank input.fb','img.jg','[id=showDiv] img','#kgscore','#zgscore','#allscore','#submit','[id=utx]']}");
		assertTrue(out.get("result").isJsonNull());
		// Nine choice divs in page order, with 1 marking a stored pick: 1 for exercise 1 gives 0
		// 1, 0 for exercise 4 gives 1 0 0, and 0,0 for exercise 6 gives 1 0 1 0.
		assertEquals(List.of("0", "1", "1", "0", "0", "1", "0", "1", "0"), field(out, "div.ck", "value"));
		assertEquals(List.of("x", "z"), field(out, "div.fillblank input.fb", "value"));
		assertEquals(List.of("wrong.png"), field(out, "img.jg", "src"));
		assertEquals(List.of("right.png", "halfrw.png", "right.png", "wrong.png", "halfrw.png"), field(out, "[id=showDiv] img", "src"));
		// The shown scores come from dbTotalUserScore (5.0 and 4.0, total 9), and the stored
		// per-exercise scores also sum to 5.
		assertEquals(List.of("5"), field(out, "#kgscore", "text"));
		assertEquals(List.of("4"), field(out, "#zgscore", "text"));
		assertEquals(List.of("9"), field(out, "#allscore", "text"));
		assertEquals(0, out.getAsJsonObject("inspect").getAsJsonArray("#submit").size());
		assertEquals(List.of("stored essay"), field(out, "[id=utx]", "text"));
	}

	@Test
	public void merSubmitGivesTheJsonParseAnswersReads() throws Exception {
		// Index counts over all matched divs: 0 is option 0 of exercise 1, and 2 and 4 are options
		// 0 and 2 of the sub-choice that follows its two options.
		JsonObject out = run(buildMer(), "{'actions':[{'click':'div.sckDiv div.ck','index':0},"
				+ "{'click':'div.sjgDiv img.jg'},"
				+ "{'click':'div.sckDiv div.ck','index':2},{'click':'div.sckDiv div.ck','index':4},"
				+ "{'type':'div.sfbDiv input.fb','index':0,'value':'x'},{'type':'div.sfbDiv input.fb','index':1,'value':'q'},"
				+ "{'type':'textarea.stexa','index':0,'value':'sub essay'},{'type':'textarea.stexa','index':1,'value':'essay two'}],"
				+ "'inspect':['[id^=suser] img','#kgscore','#dzxy']}");
		// Unlike the CSW result, keys have an s prefix, sub-exercise ids join exercise and sub id
		// with an underscore, and multiple choices are also joined with underscores. Each entry
		// carries a point, written as '2.0' for a top-level exercise and as given in subPoint for
		// a sub-exercise.
		assertEquals(q("{'ckType':'1','sckValues':[{'ceId':'1','ceUserChoise':'0','ceCorrChoise':'0','userScore':'2','point':'2.0'},"
				+ "{'ceId':'2_2','ceUserChoise':'0_2','ceCorrChoise':'0_2','userScore':'2','point':'2'}],"
				+ "'fbType':2,'sfbValues':[{'fbId':'2_3','userFBans':['x','q'],'corrFBans':['x','y'],'userScore':'1','point':'2'}],"
				+ "'jgType':'3','sjgValues':[{'jgId':'2_1','userJgans':['1'],'corrJgans':['1'],'userScore':'1','point':'1'}],"
				+ "'zgType':'6','stextValues':[{'exeId':'2_4','text':'sub essay','point':'5'},{'exeId':'3','text':'essay two','point':'4.0'}]}"),
				out.get("result").getAsString());
		assertEquals(List.of("right.png", "right.png", "right.png", "halfrw.png"), field(out, "[id^=suser] img", "src"));
		// 6 is 2 + 1 + 2 + 1, from exercise 1, the judgement, the sub-choice and the half-right
		// blanks.
		assertEquals(List.of("6"), field(out, "#kgscore", "text"));
		// No hasDzxy value is supplied here; the page calls dzxyObj.hasDzxy and keeps the button
		// hidden.
		assertEquals(List.of("false"), field(out, "#dzxy", "shown"));
		assertEquals(List.of("hasDzxy[]"), calls(out, "dzxyObj"));
	}

	@Test
	public void merPreviewShowsStoredAnswers() throws Exception {
		ErqiHtmlBuilder.isPreview = true;
		JsonObject out = run(buildMer(), "{'submit':false,'bridges':{"
				+ "'userData':{'1':'1','2_1':'2,','2_2':'0_2','2_3':'x,q'},'userScore':{'1':'0','2_1':'0.0','2_2':'2.0','2_3':'1.0'},"
				+ "'textAreaData':{'3':'top essay'},'zgSubExeData':{'2_4':'sub essay'},'dbTotalUserScore':'3.0,6.0'},"
				+ "'inspect':['div.ck','img.jg','div.sfbDiv input.fb','[id^=suser] img','[id=utx]','#allscore']}");
		assertEquals(List.of("0", "1", "1", "0", "1"), field(out, "div.ck", "value"));
		assertEquals(List.of("wrong.png"), field(out, "img.jg", "src"));
		assertEquals(List.of("x", "q"), field(out, "div.sfbDiv input.fb", "value"));
		// Stored scores of 0 and 0.0 show wrong, 2.0 shows right and 1.0 shows half.
		assertEquals(List.of("wrong.png", "wrong.png", "right.png", "halfrw.png"), field(out, "[id^=suser] img", "src"));
		// The sub-essay text comes from zgSubExeData, and the top-level essay from textAreaData.
		assertEquals(List.of("sub essay", "top essay"), field(out, "[id=utx]", "text"));
		// The total of 9 is the sum of dbTotalUserScore 3.0 and 6.0.
		assertEquals(List.of("9"), field(out, "#allscore", "text"));
	}
}
