// fetch_erqi.js: page script of the .mer exercise pages written by ErqiHtmlBuilder.
// Every exercise or sub-question has its own div.sckDiv / div.sfbDiv / div.sjgDiv (id "N" or "N_M",
// name = point) holding its answer holder (#suserCKDiv / #suserFBDiv / #suserJGDiv); free text is
// a textarea.stexa named "N,point" or "N_M,point".
$(function () {
	var mode = $('#flag').attr('title'); // 0 doing, 1 preview, 2 review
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
	function setCk(ck, on) {
		$(ck).attr('value', on ? '1' : '0').find('img.cimg').first().attr('src', on ? 'ck_checked.png' : 'ck_unchecked.png');
	}
	function setJg(img, v) {
		$(img).attr('value', String(v)).attr('src', ['defaule.png', 'right.png', 'wrong.png'][v] || 'defaule.png');
	}
	function picked(list, attr, sep) {
		var r = [];
		list.each(function (i) {
			if ($(this).attr(attr) == '1') r.push(i);
		});
		return r.join(sep);
	}
	function mark(c, score, point) {
		var state = score >= point - 0.001 ? 2 : (score > 0 ? 1 : 0);
		$(c).find('[id^=suser]').first().html('<img src="' + ['wrong.png', 'halfrw.png', 'right.png'][state] + '" align="center"/>');
		return state;
	}
	// each textarea.stexa is written together with its #utx, but a <p> around it may split them
	function showText(ta, text) {
		$('[id=utx]').eq($('textarea.stexa').index(ta)).text(text);
		$(ta).hide();
	}

	$('div.ck').click(function () {
		if (done) return;
		var group = $(this).closest('div.sckDiv');
		var list = group.length ? group.find('div.ck') : $(this);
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
		var res = { ckType: '1', sckValues: [], fbType: 2, sfbValues: [], jgType: '3', sjgValues: [], zgType: '6', stextValues: [] };
		$('div.sckDiv').each(function () {
			var list = $(this).find('div.ck'), point = $(this).attr('name'), sep = this.id.indexOf('_') < 0 ? ',' : '_';
			if (list.length == 0) return;
			var u = picked(list, 'value', sep) || '-1', c = picked(list, 'name', sep);
			var score = u == c ? num(point) : 0;
			res.sckValues.push({ ceId: this.id, ceUserChoise: u, ceCorrChoise: c, userScore: String(score), point: point });
			if (mark(this, score, num(point)) != 2) wrong = true;
		});
		$('div.sfbDiv').each(function () {
			var fbs = $(this).find('input.fb'), point = $(this).attr('name'), user = [], corr = [], ok = 0;
			if (fbs.length == 0) return;
			fbs.each(function () {
				var u = $.trim($(this).val()), c = $.trim($(this).attr('name'));
				user.push(u);
				corr.push(c);
				if (u == c) ok++;
			});
			var score = num(point) * ok / fbs.length;
			res.sfbValues.push({ fbId: this.id, userFBans: user, corrFBans: corr, userScore: String(score), point: point });
			if (mark(this, score, num(point)) != 2) wrong = true;
		});
		$('div.sjgDiv').each(function () {
			var jgs = $(this).find('img.jg'), point = $(this).attr('name'), user = [], corr = [];
			if (jgs.length == 0) return;
			jgs.each(function () {
				user.push($(this).attr('value') || '0');
				corr.push($(this).attr('name'));
			});
			var score = user.join(',') == corr.join(',') ? num(point) : 0;
			res.sjgValues.push({ jgId: this.id, userJgans: user, corrJgans: corr, userScore: String(score), point: point });
			if (mark(this, score, num(point)) != 2) wrong = true;
		});
		$('textarea.stexa').each(function () {
			var name = String($(this).attr('name')), i = name.lastIndexOf(',');
			res.stextValues.push({ exeId: name.substring(0, i), text: $(this).val(), point: name.substring(i + 1) });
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

	function preview() {
		$('div.sckDiv').each(function () {
			var u = String(dataObj.getUserData(this.id) || ''), list = $(this).find('div.ck');
			if (u != '') $.each(u.split(/[,_]/), function (i, p) { if (p !== '' && p != '-1') setCk(list.eq(parseInt(p, 10)), true); });
		});
		$('div.sfbDiv').each(function () {
			var u = String(dataObj.getUserData(this.id) || ''), parts = u.split(',');
			if (u != '') $(this).find('input.fb').each(function (i) { $(this).val(parts[i] || ''); });
		});
		$('div.sjgDiv').each(function () {
			var u = String(dataObj.getUserData(this.id) || ''), parts = u.split(',');
			if (u != '') $(this).find('img.jg').each(function (i) { setJg(this, parseInt(parts[i], 10) || 0); });
		});
		$('div.sckDiv, div.sfbDiv, div.sjgDiv').each(function () {
			var s = String(scoreObj.getUserScore(this.id) || '');
			if (s != '') mark(this, num(s), num($(this).attr('name')));
		});
		$('textarea.stexa').each(function () {
			var id = String($(this).attr('name')).split(',')[0];
			showText(this, String((id.indexOf('_') < 0 ? txDataObj.getTextAreaData(id) : zgSubExeObj.getZGSubExeData(id)) || ''));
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
	if (mode == '1') preview();
});
