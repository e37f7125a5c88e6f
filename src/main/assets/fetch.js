// fetch.js: page script of the .csw exercise pages written by ExerciseHtmlBuilder.
// The ids inside an exercise repeat in every exercise, so everything is looked up
// inside the exercise's own container (div.choise / div.fillblank / div.jgchoise / div.areaDiv).
$(function () {
	var mode = $('#flag').attr('title'); // 0 doing, 1 read-only, 2 redo
	var done = mode == '1';
	var kgScore = 0;
	var total = ($('#data').val() || '0,0,0').split(',');
	$('#kgtotal').text(total[0]);
	$('#zgtotal').text(total[1]);
	$('#alltotal').text(total[2]);

	function num(s) {
		var n = parseFloat(s);
		return isNaN(n) ? 0 : Math.round(n * 100) / 100;
	}
	// the choices of one group: a div.choise without its sub-exercises, or one div.subExe
	function cks(group) {
		return $(group).find('div.ck').filter(function () {
			return $(this).closest('.subExe, .choise')[0] == group;
		});
	}
	function setCk(ck, on) {
		$(ck).attr('value', on ? '1' : '0').find('img.cimg').first().attr('src', on ? 'ck_checked.png' : 'ck_unchecked.png');
	}
	function setJg(img, v) {
		$(img).attr('value', String(v)).attr('src', ['defaule.png', 'right.png', 'wrong.png'][v] || 'defaule.png');
	}
	function picked(list, attr) {
		var r = [];
		list.each(function (i) {
			if ($(this).attr(attr) == '1') r.push(i);
		});
		return r.join(',');
	}
	function markImg(state) {
		return '<img src="' + ['wrong.png', 'halfrw.png', 'right.png'][state] + '" align="center"/>';
	}
	function mark(c, score, point) {
		var state = score >= point - 0.001 ? 2 : (score > 0 ? 1 : 0);
		$(c).find('[id=showDiv]').first().html(markImg(state));
		return state;
	}
	// each textarea.stexa is written together with its #utx, but a <p> around it may split them
	function showText(ta, text) {
		$('[id=utx]').eq($('textarea.stexa').index(ta)).text(text);
		$(ta).hide();
	}

	$('div.ck').click(function () {
		if (done) return;
		var group = $(this).closest('.subExe, .choise')[0];
		var list = group ? cks(group) : $(this);
		var on = $(this).attr('value') != '1';
		if (on && list.filter('[name=1]').length == 1) {
			list.each(function () { setCk(this, false); });
		}
		setCk(this, on);
	});
	$('img.jg').click(function () {
		if (done) return;
		setJg(this, ((parseInt($(this).attr('value'), 10) || 0) + 1) % 3);
	});

	function submit() {
		var wrong = false;
		var res = { fbType: 2, fbValues: [], jgType: '3', jgValues: [], ckType: '1', ckValues: [], zgType: '6', textValues: [] };
		$('div.fillblank').each(function () {
			var fbs = $(this).find('input.fb'), point = num($(this).attr('name')), user = [], corr = [], ok = 0;
			if (fbs.length == 0) return;
			fbs.each(function () {
				var u = $.trim($(this).val()), c = $.trim($(this).attr('name'));
				user.push(u);
				corr.push(c);
				if (u == c) ok++;
			});
			var score = point * ok / fbs.length;
			res.fbValues.push({ fbId: this.id, userFBans: user, corrFBans: corr, userScore: String(score) });
			if (mark(this, score, point) != 2) wrong = true;
		});
		$('div.jgchoise').each(function () {
			var jgs = $(this).find('img.jg'), point = num($(this).attr('name')), user = [], corr = [];
			if (jgs.length == 0) return;
			jgs.each(function () {
				user.push($(this).attr('value') || '0');
				corr.push($(this).attr('name'));
			});
			var score = user.join(',') == corr.join(',') ? point : 0;
			res.jgValues.push({ jgId: this.id, userJgans: user, corrJgans: corr, userScore: String(score) });
			if (mark(this, score, point) != 2) wrong = true;
		});
		$('div.choise').each(function () {
			var point = num($(this).attr('name')), subs = $(this).find('div.subExe'), score = 0;
			if (subs.length == 0) {
				var list = cks(this), u = picked(list, 'value') || '-1', c = picked(list, 'name');
				if (list.length == 0) return;
				score = u == c ? point : 0;
				res.ckValues.push({ ceId: this.id, ceUserChoise: u, ceCorrChoise: c, userScore: String(score) });
			} else {
				var vals = [];
				subs.each(function () {
					var list = cks(this), u = picked(list, 'value') || '-1', c = picked(list, 'name');
					var s = u == c ? point / subs.length : 0;
					score += s;
					$(this).find('[id=subExeAns]').first().html(markImg(s > 0 ? 2 : 0));
					vals.push({ cseSId: this.id, cseSValues: { cseUserChoise: u, cseCorrChoise: c, userScore: String(s) } });
				});
				res.ckValues.push({ cseId: this.id, cseVales: vals });
			}
			if (mark(this, score, point) != 2) wrong = true;
		});
		$('textarea.stexa').each(function () {
			res.textValues.push({ exeId: $(this).attr('name'), text: $(this).val() });
			showText(this, $(this).val());
		});
		obj.setJsResult(JSON.stringify(res));
		done = true;
		$('#submit').attr('disabled', 'disabled');
		$('input.fb').attr('readonly', 'readonly');
		$('[id=answer], [id=analysis]').show();
		kgScore = num(totalScoreObj.getTotalUserScore());
		$('#kgscore').text(kgScore);
		$('#allscore').text(kgScore);
		$('#zgInputDiv').show();
		if (wrong && dzxyObj.hasDzxy()) $('#dzxy').show();
	}

	function readOnly() {
		$('div.choise').each(function () {
			var u = String(dataObj.getUserData(this.id) || ''), subs = $(this).find('div.subExe');
			if (u == '') return;
			var parts = u.split(',');
			if (subs.length == 0) {
				var list = cks(this);
				$.each(parts, function (i, p) { if (p !== '' && p != '-1') setCk(list.eq(parseInt(p, 10)), true); });
			} else {
				subs.each(function (k) {
					if (parts[k] !== undefined && parts[k] !== '' && parts[k] != '-1') setCk(cks(this).eq(parseInt(parts[k], 10)), true);
				});
			}
		});
		$('div.fillblank').each(function () {
			var u = String(dataObj.getUserData(this.id) || ''), parts = u.split(',');
			if (u != '') $(this).find('input.fb').each(function (i) { $(this).val(parts[i] || ''); });
		});
		$('div.jgchoise').each(function () {
			var u = String(dataObj.getUserData(this.id) || ''), parts = u.split(',');
			if (u != '') $(this).find('img.jg').each(function (i) { setJg(this, parseInt(parts[i], 10) || 0); });
		});
		$('div.choise, div.fillblank, div.jgchoise').each(function () {
			var s = String(scoreObj.getUserScore(this.id) || '');
			if (s != '') mark(this, num(s), num($(this).attr('name')));
		});
		$('textarea.stexa').each(function () {
			showText(this, String(txDataObj.getTextAreaData($(this).attr('name')) || ''));
		});
		$('input.fb').attr('readonly', 'readonly');
		var sc = String(dbTotalScoreObj.getDBTotalUserScore() || '0,0').split(',');
		$('#kgscore').text(num(sc[0]));
		$('#zgscore').text(num(sc[1]));
		$('#allscore').text(num(num(sc[0]) + num(sc[1])));
	}

	$('#submit').click(function () {
		if (!done) submit();
	});
	$('#dzxy').click(function () {
		startObj.openDzxyKj();
	});
	$('#zgInput').change(function () {
		zgInputObj.saveZGScore('zgScore', $(this).val());
		$('#allscore').text(num(kgScore + num($(this).val())));
	});
	if (mode == '1') readOnly();
});
