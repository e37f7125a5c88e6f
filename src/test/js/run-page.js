// Runs an exercise page (data.html written by ExerciseHtmlBuilder / ErqiHtmlBuilder, with its scripts
// beside it) in jsdom with recording Android bridges, does the actions, clicks #submit and prints one JSON line.
//
//   NODE_PATH=target/npm/node_modules node src/test/js/run-page.js <data.html> <actions.json>
//
// actions.json: { "actions": [...], "submit": true (default), "after": [...] (done after the submit),
//   "bridges": { "hasDzxy", "userData": {id: v}, "userScore", "textAreaData", "zgSubExeData", "dbTotalUserScore" },
//   "inspect": [selectors] }
// An action is {"click": selector, "index": n} or {"type": selector, "index": n, "value": v} (fires input, keyup, change).
// Output: {"result": last JSON given to obj.setJsResult or null, "calls": [{obj, method, args}], "errors": [...],
//          "inspect": {selector: [{value, src, text, shown}]}}
'use strict';
const fs = require('fs');
const { JSDOM, VirtualConsole } = require('jsdom');

const [pagePath, actionsPath] = process.argv.slice(2);
const spec = JSON.parse(fs.readFileSync(actionsPath, 'utf8'));
const bridges = spec.bridges || {};

const calls = [];
const results = [];
const errors = [];
function lookup(map, id) {
	const v = (map || {})[String(id)];
	return v === undefined || v === null ? '' : String(v);
}
// getTotalUserScore: the sum of the userScore values handed to setJsResult, as the app's bridge adds them up.
function total() {
	let sum = 0;
	for (const r of results) {
		JSON.parse(r, (k, v) => {
			if (k === 'userScore') sum += parseFloat(v) || 0;
			return v;
		});
	}
	return sum.toFixed(1);
}
function installBridges(window) {
	const rec = (objName, method, fn) => (...args) => {
		calls.push({ obj: objName, method, args: args.map(String) });
		return fn ? fn(...args) : undefined;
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
	const out = {};
	for (const sel of spec.inspect || []) {
		out[sel] = Array.from(window.document.querySelectorAll(sel)).map((el) => ({
			value: 'value' in el && typeof el.value === 'string' ? el.value : el.getAttribute('value'),
			src: el.getAttribute('src'),
			text: el.textContent.replace(/\s+/g, ' ').trim(),
			shown: shown(window, el),
		}));
	}
	return out;
}

function act(window, a) {
	const sel = a.click || a.type;
	const el = window.document.querySelectorAll(sel)[a.index || 0];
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

JSDOM.fromFile(pagePath, { runScripts: 'dangerously', resources: 'usable', virtualConsole, beforeParse: installBridges })
	.then((dom) => {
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
	})
	.catch((e) => {
		console.log(JSON.stringify({ result: null, calls, errors: [String(e && e.stack || e)] }));
		process.exit(3);
	});
