// Runs an exercise page (data.html written by ExerciseHtmlBuilder / ExerciseHtmlBuilder2) in jsdom
// with fake Android bridges, performs some actions, clicks #submit and prints one JSON line.
//
//   NODE_PATH=target/npm/node_modules node src/test/js/run-page.js <data.html> <actions.json>
//
// actions.json is either a list of actions or an object:
//   { "actions": [ ... ],          // done in order once the page has loaded
//     "submit": true,              // click #submit after the actions (default true)
//     "after": [ ... ],            // actions done after the submit (e.g. #zgInput, #dzxy)
//     "bridges": {                 // what the fake bridges return (all optional)
//       "hasDzxy": false,
//       "totalUserScore": "3.0",   // default: sum of the userScore values handed to setJsResult
//       "userData": {"1": "0,2"}, "userScore": {"1": "2"}, "textAreaData": {"3": "text"},
//       "zgSubExeData": {"2_1": "text"}, "dbTotalUserScore": "3.0,4.0" },
//     "inspect": ["#kgscore", ...] } // selectors whose elements are reported (default list below)
// Actions:
//   {"click": "<selector>", "index": 0}                 element.click() on the index-th match
//   {"type": "<selector>", "index": 0, "value": "x"}    sets the value, fires input, keyup, change
// The page's <script src> files are loaded from the page's folder; when jquery-1.10.1.min.js,
// fetch.js or fetch_erqi.js is missing there, it is taken from node_modules / src/main/assets.
// Output: {"result": <last json given to obj.setJsResult, or null>, "calls": [{"obj","method","args"}],
//          "errors": [page errors], "inspect": {"<selector>": [{tag,id,value,src,text,shown}]}}
'use strict';
const fs = require('fs');
const path = require('path');
const url = require('url');
const { JSDOM, ResourceLoader, VirtualConsole } = require('jsdom');

const [pagePath, actionsPath] = process.argv.slice(2);
if (!pagePath || !actionsPath) {
	console.error('usage: node run-page.js <data.html> <actions.json>');
	process.exit(2);
}
let spec = JSON.parse(fs.readFileSync(actionsPath, 'utf8'));
if (Array.isArray(spec)) spec = { actions: spec };
const bridges = spec.bridges || {};
const inspect = spec.inspect || ['#kgtotal', '#kgscore', '#zgscore', '#allscore', '#zgInputDiv', '#dzxy', '#submit',
	'[id=showDiv] img', '[id=subExeAns] img', '[id^=suser] img', '[id=utx]', '[id=answer]'];

const fallback = {
	'jquery-1.10.1.min.js': () => require.resolve('jquery/dist/jquery.min.js'),
	'fetch.js': () => path.join(__dirname, '..', '..', 'main', 'assets', 'fetch.js'),
	'fetch_erqi.js': () => path.join(__dirname, '..', '..', 'main', 'assets', 'fetch_erqi.js'),
};
class PageLoader extends ResourceLoader {
	fetch(u, options) {
		if (u.startsWith('file:')) {
			const file = url.fileURLToPath(u);
			const name = path.basename(file);
			if (!fs.existsSync(file) && fallback[name]) u = url.pathToFileURL(fallback[name]()).href;
		}
		return super.fetch(u, options);
	}
}

const calls = [];
const results = [];
const errors = [];
function lookup(map, id) {
	const v = (map || {})[String(id)];
	return v === undefined || v === null ? '' : String(v);
}
function sumScores(json) {
	let sum = 0;
	JSON.stringify(JSON.parse(json), (k, v) => {
		if (k === 'userScore') sum += parseFloat(v) || 0;
		return v;
	});
	return sum;
}
function installBridges(window) {
	const rec = (objName, method, fn) => (...args) => {
		calls.push({ obj: objName, method, args: args.map(String) });
		return fn ? fn(...args) : undefined;
	};
	const total = () => {
		if (bridges.totalUserScore !== undefined) return String(bridges.totalUserScore);
		let sum = 0;
		for (const r of results) sum += sumScores(r);
		return String(sum.toFixed(1));
	};
	const defs = {
		obj: { setJsResult: (json) => { results.push(String(json)); } },
		totalScoreObj: { getTotalUserScore: total },
		dzxyObj: { hasDzxy: () => !!bridges.hasDzxy },
		startObj: { openDzxyKj: null },
		zgInputObj: { saveZGScore: null },
		dataObj: { getUserData: (id) => lookup(bridges.userData, id) },
		scoreObj: { getUserScore: (id) => lookup(bridges.userScore, id) },
		txDataObj: { getTextAreaData: (id) => lookup(bridges.textAreaData, id) },
		zgSubExeObj: { getZGSubExeData: (id) => lookup(bridges.zgSubExeData, id) },
		dbTotalScoreObj: { getDBTotalUserScore: () => String(bridges.dbTotalUserScore || '0.0,0.0') },
		demo: { click: null },
		androi: { startSound: null },
		hint: { clickHint: null },
		android: {},
	};
	for (const name of Object.keys(defs)) {
		const o = {};
		for (const m of Object.keys(defs[name])) o[m] = rec(name, m, defs[name][m]);
		window[name] = o;
	}
	window.alert = rec('window', 'alert', null);
	window.addEventListener('error', (e) => errors.push(String(e.message || e.error)));
}

function shown(window, el) {
	for (let e = el; e && e.nodeType === 1; e = e.parentNode) {
		if (window.getComputedStyle(e).display === 'none') return false;
	}
	return true;
}
function report(window) {
	const doc = window.document;
	const out = {};
	for (const sel of inspect) {
		out[sel] = Array.from(doc.querySelectorAll(sel)).map((el) => ({
			tag: el.tagName.toLowerCase(),
			id: el.id,
			value: 'value' in el && typeof el.value === 'string' ? el.value : el.getAttribute('value'),
			src: el.getAttribute('src'),
			text: el.textContent.replace(/\s+/g, ' ').trim().slice(0, 200),
			shown: shown(window, el),
		}));
	}
	return out;
}

function act(window, a) {
	const doc = window.document;
	const sel = a.click || a.type;
	const el = doc.querySelectorAll(sel)[a.index || 0];
	if (!el) throw new Error('no element ' + sel + ' [' + (a.index || 0) + ']');
	if (a.click) {
		el.click();
	} else {
		el.value = String(a.value);
		for (const t of ['input', 'keyup', 'change']) el.dispatchEvent(new window.Event(t, { bubbles: true }));
	}
}

const virtualConsole = new VirtualConsole();
virtualConsole.on('jsdomError', (e) => errors.push(String(e.message || e)));
virtualConsole.on('error', (...m) => errors.push(m.join(' ')));

const timer = setTimeout(() => {
	console.log(JSON.stringify({ result: null, calls, errors: errors.concat('timeout loading page') }));
	process.exit(3);
}, 20000);

JSDOM.fromFile(pagePath, {
	runScripts: 'dangerously',
	resources: new PageLoader(),
	virtualConsole,
	beforeParse: installBridges,
}).then((dom) => {
	const window = dom.window;
	const finish = () => {
		try {
			for (const a of spec.actions || []) act(window, a);
			if (spec.submit !== false) {
				const submit = window.document.getElementById('submit');
				if (submit) submit.click();
				else errors.push('no #submit');
			}
			for (const a of spec.after || []) act(window, a);
		} catch (e) {
			errors.push(String(e && e.stack || e));
		}
		const out = { result: results.length ? results[results.length - 1] : null, calls, errors, inspect: report(window) };
		clearTimeout(timer);
		process.stdout.write(JSON.stringify(out) + '\n');
		window.close();
		process.exit(0);
	};
	if (window.document.readyState === 'complete') finish();
	else window.addEventListener('load', finish);
}).catch((e) => {
	console.log(JSON.stringify({ result: null, calls, errors: [String(e && e.stack || e)] }));
	process.exit(3);
});
