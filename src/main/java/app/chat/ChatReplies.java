/*
 * Turns one chat message into a list of candidate reply strings by testing it against a fixed run
 * of keyword regular expressions. Each rule is checked in order and independently, so one message
 * can collect replies from several rules, and the list keeps them in rule order. The mode string
 * picks a harsher reply set when it equals "NASTY" and the default set otherwise, and some rules
 * fire only in that mode. A final fallback gives generic answers to questions that no rule
 * matched.
 */
package app.chat;

import java.util.ArrayList;

/**
 * Holds no state, so each call builds its result from scratch and calls do not affect one another.
 */
public class ChatReplies {
	/**
	 * Returns a fresh list for the caller to use, or null when text is null; mode must be non-null
	 * whenever a mode-dependent branch is reached, or equals throws a NullPointerException.
	 */
	public static ArrayList<String> buildReplies(String text, String mode) {
		// The capacity of 5 only sizes the backing array; the list grows as needed when several
		// rules match.
		ArrayList<String> replies = new ArrayList<String>(5);
		// A caller must handle both null and an empty list. No rule matches empty text, so ""
		// yields an empty list.
		if (text == null) return null;

		// String.matches must match the whole text, hence the leading and trailing .* around each
		// keyword. Because . does not match line breaks, text containing a line break matches no
		// rule here or below and comes back as an empty list.
		if (text.matches(".*[Кк]ак.*дела.*\\?.*")) {
			// The comparison is exact and case-sensitive, so "nasty" or any other value gets the
			// default replies.
			if (mode.equals("NASTY")) {
				replies.add("Сыт, пьян и нос в табаке.");
				replies.add("Сижу на Таганке, крышую банки.");
				replies.add("Как у ассенизатора, дел по горло.");
				replies.add("Для сваренного рака всё худшее уже позади..");
				replies.add("Как у льда на сковородке..");
			} else {
				replies.add("Нормально. Как у тебя?");
				replies.add("Всё в порядке. Как ты?");
				replies.add("Всё хорошо. Спасибо");
				replies.add("Бывало и лучше..");
				replies.add("Все идет хорошо, только мимо.");
			}
		}

		// Either alternative is enough on its own, as long as a question mark follows the keyword
		// somewhere later in the text.
		if (text.matches(".*[Сс]амочувстви.*\\?.*|.*чувствуе.*\\?.*")) {
			if (mode.equals("NASTY")) {
				replies.add("Чувствую себя великолепно! Видимо, горячка.."); 
				replies.add("Спасибо, хреново..");
				replies.add("Без сил, словно из-под асфальтоукладчика");
				replies.add("Последнее время меня одолевает жесткий приступ лени");
				replies.add("Как чихуахуа в стиралке при отжиме");
			} else {
				replies.add("Уже получше, спасибо!");
				replies.add("Лучше, чем выгляжу");
				replies.add("Без изменений к лучшему..");
				replies.add("Идём на поправку, спасибо!");
				replies.add("Я себя чувствую, но плохо. Фаина Раневская");
			}
		}

		if (text.matches(".*[Уу]ста(л|ё|е).*")) {
			replies.add("Весь день не спишь, всю ночь не ешь, — конечно, устаешь..");
		}

		// In NASTY mode both replies are added; otherwise only the shared second one. Several
		// rules below use this form, where NASTY adds extras ahead of the common replies.
		if (text.matches(".*[Хх]уй.*")) {
			if (mode.equals("NASTY")) {
				replies.add("Осади ходули");
			}
			replies.add("Воу воу.. полегче");
		}

		// The two keywords share one reply set, so text containing both still adds it only once.
		if (text.matches(".*[Пп]издец.*|.*[Бб]еда.*")) {
			replies.add("Когда кажется, что в жизни все рушится, начинайте думать о том, что построите на освободившемся месте.");
			replies.add("На всякую беду страха не напасешься.");
			replies.add("Никогда не бывает так плохо, чтобы не было хуже.");
			replies.add("Лучше хлеб с водой, чем пирог с бедой.");
		}

		if (text.matches(".*[Рр]аспиздя.*")) {
			replies.add("Да, степень ответственности оставляет желать лучшего");
		}

		// Text such as "возраст и мудрость" also matches the next rule, so the same proverb is
		// added twice; the list does not remove duplicates.
		if (text.matches(".*[Вв]озраст.*")) {
			replies.add("Возраст это состояние души, а не прожитое время");
			replies.add("Мудрость не всегда приходит с возрастом. Бывает, что возраст приходит один.");
		}

		if (text.matches(".*[Мм]удр.*")) {
			replies.add("Мудрость не всегда приходит с возрастом. Бывает, что возраст приходит один.");
		}

		if (text.matches(".*[Нн]е спеши.*")) {
			replies.add("Главное — не перейти улицу на тот свет.");
		}

		if (text.matches(".*[Кк]расиво жить.*")) {
			replies.add("Красиво жить не запретишь. Но помешать можно.");
		}

		// "Трудно" also contains "труд", so in NASTY mode it triggers the rule further down as
		// well and gets both replies.
		if (text.matches(".*[Тт]рудно.*")) {
			replies.add("Рожденный ползать — везде пролезет.");
		}

		// The text is tested before the mode, so the mode is read only when the keyword is
		// present.
		if (text.matches(".*[Аа]дмин.*") && mode.equals("NASTY")) {
			replies.add("В сортире лучше быть юзером, чем админом..");
		}

		if (text.matches(".*[Зз]ави(д|ст).*") && mode.equals("NASTY")) {
			replies.add("В чужом огороде морковь всегда слаще.");
		}

		if (text.matches(".*[Лл]ишн.*")) {
			if (mode.equals("NASTY")) {
				replies.add("С возрастом начинаешь бережнее относиться к своему времени и пространству — и постепенно исключаешь из своей жизни лишнее и лишних.");
			}
			replies.add("Иногда, необходимо довершить начатое, чтобы понять, что лишнее.");
			replies.add("Чем меньше позволяешь себе лишнего, тем больше делаешь полезного.");
			replies.add("Чем меньше человек знает, тем меньше он знает лишнего.");
		}

		if (text.matches(".*[Фф]акт.*")) {
			// With no braces, only the following add depends on the mode; the two after it are
			// added in every mode.
			if (mode.equals("NASTY")) 
				replies.add("Факты есть факты и не исчезнут из-за ваших симпатий.");
			replies.add("Если факты противоречат моей теории, тем хуже для фактов.");
			replies.add("Факты — упрямая вещь.");
		}

		if (text.matches(".*[Дд]урак.*|.*[Мм]удак.*|.*[Мм]удил.*|.*[Гг]луп.*")) {
			if (mode.equals("NASTY")) {
				replies.add("Мертвеца не рассмешишь, а глупого не научишь.");
				replies.add("Не сердитесь на дураков, они будут жить еще долго, к ним следует относиться, как к дурной погоде. Максим Горький");
			}
			replies.add("Глупость - движущая сила истории. Станислав Лем");
			replies.add("Глупец познает только то, что свершилось. Гомер");
		}

		if (text.matches(".*[Пп]роблем.*")) {
			replies.add("Проблема этого мира в том, что глупцы слишком уверены в себе, а умные люди полны сомнений. Бертран Рассел");
		}

		if (text.matches(".*[Хх]лам.*") && mode.equals("NASTY")) {
			replies.add("Иногда, чтобы вывезти хлам из головы, и самосвала маловато..");
		}

		if (text.matches(".*[Пп]окорми(шь)*.*")) {
			replies.add("Хорошо, покормлю.");
			replies.add("Извини, не смогу покормить");
		}

		if (text.matches(".*[Сс]пасибо.*")) {
			if (mode.equals("NASTY")) {
				replies.add("Не во что");
				replies.add("Лучше маленький доллар, чем большое спасибо.");
			} 
			replies.add("Пожалуйста");
			replies.add("Всегда пожалуйста");
			replies.add("Обращайся");
		}

		// Only the whole text "Нет" or "нет" qualifies; any added punctuation or words stop the
		// match.
		if (text.matches("[Нн]ет") && mode.equals("NASTY")) {
			replies.add("Ну на нет и суда нет");
		}

		if (text.matches("[Зз]драс[те|ьте].+") && mode.equals("NASTY")) {
			replies.add("Забор покрасьте");
		}

		if (text.matches(".*[Оо]бед.*") && mode.equals("NASTY")) {
			replies.add("Лучше обед без аппетита, чем аппетит без обеда.");
		}

		if (text.matches(".*[Хх]оче.*") && mode.equals("NASTY")) {
			replies.add("Обычно хочешь всего и сразу, а получаешь ничего и постепенно.");
		}
		
		// The question mark must be the last character. "Права?" cannot match here because "а"
		// sits between "прав" and "?", so this rule and the next never fire together.
		if (text.matches(".*[Пп]рав\\?")&& mode.equals("NASTY")) {
			replies.add("Ты по-своему прав, а по-моему нет");
		}
		
		if (text.matches(".*[Пп]рава\\?")&& mode.equals("NASTY")) {
			replies.add("Ты по-своему права, а по-моему нет");
		}

		if (text.matches(".*[Вв]оспоминания.*")) {
			replies.add("Меняю яркие воспоминания на свежие ощущения");
		}

		if (text.matches(".*[Аа]лкогол.*")&& mode.equals("NASTY")) {
			replies.add("Алкоголь в малых дозах безвреден в любом количестве.");
		}

		// Like the rule above, this needs the text to end with a question mark, so "Есть?" matches
		// but "Есть? Скажи" does not.
		if (text.matches(".*[Ее]сть.*\\?")) {
			replies.add("Есть");
			replies.add("Да, есть.");
			replies.add("Нету");
		}

		// A space must follow the verb form, so "Возьми хлеб" matches but a message ending in
		// "Возьми" does not. The next rule has the same requirement.
		if (text.matches(".*[Вв]озьм(и|ите|ешь|ёшь)* .*")) {
			replies.add("Хорошо, возьму.");
			replies.add("Извини, не смогу взять");
		}

		if (text.matches(".*([Зз]а|[Оо])плати(шь)* .*")) {
			replies.add("Хорошо, оплачу.");
			replies.add("Извини, не смогу");
			replies.add("Уже заплатил");
		}

		if (text.matches(".*[Кк]упи(шь)*.*")) {
			replies.add("Хорошо, куплю");
			replies.add("Извини, не смогу купить.");
			replies.add("Уже купил.");
		}

		if (text.matches(".*[Пп]озвони(шь)*.*")) {
			replies.add("Хорошо, позвоню");
			replies.add("Позвоню позже, сейчас занят");
			replies.add("Уже позвонил.");
		}

		if (text.matches(".*[Мм]ожешь*.*\\?.*")) {
			replies.add("Могу");
			replies.add("Смогу, но позже");
			replies.add("Извини, не смогу.");
		}

		// These question-word rules overlap: "Откуда ты?" contains "куда", so it matches both the
		// next rule and the one after, giving four replies by default or six in NASTY mode.
		if(text.matches(".*[Кк]огда*.*\\?.*")) {
			replies.add("Скоро");
			replies.add("Сегодня");
			replies.add("Завтра");
			replies.add("Никогда");
		}

		if(text.matches(".*[Оо]ткуда*.*\\?.*")) {
			replies.add("Из дома");
			replies.add("С работы");
			if (mode.equals("NASTY")) {
				replies.add("Погугли");
				replies.add("От верблюда");
			}
		}

		if(text.matches(".*[Кк]уда*.*\\?.*")) {
			replies.add("Домой");
			replies.add("В офис");
		}

		if(text.matches(".*[Дд]авно*.*\\?.*")) {
			replies.add("Давно");
			replies.add("Недавно");
			replies.add("Всегда");
			replies.add("Никогда такого не было, и вот опять.");
		}

		if(text.matches(".*[Рр]ешим.*")) {
			replies.add("Договорились");
			replies.add("Надеюсь");
		}

		if(text.matches(".*[Рр]аспечата(й|ешь)*.*")) {
			replies.add("Хорошо, распечатаю");
			replies.add("Извини, не смогу распечатать");
			replies.add("Попробую распечатать, но не гарантирую");
			replies.add("Сколько копий сделать?");
		}

		if(text.matches(".*[Кк]ури(м|т|ш).*")) {
			if (mode.equals("NASTY")) {
				replies.add("Культурный человек, токарь пятого разряда, а не знаешь, что никотин отражается аж на нервах!");
				replies.add("Не кури в постели: пепел, который придется потом подметать, может оказаться твоим собственным");
				replies.add("Сигарета – это бикфордов шнур, на одном конце которого огонёк, а на другом – ДУРАК!");
			} else {
				replies.add("Теперь столько пишут о вреде курения, что я твердо решил бросить читать");
				replies.add("Капля никотина убивает пять минут рабочего времени");
				replies.add("Отвыкнуть от некурения довольно легко");
				replies.add("Курение — вот лучшая дыхательная гимнастика");
			}
		}

		if(text.matches(".*[Сс]оглас(ен|на|ишься|имся).*\\?.*")) {
			replies.add("Согласен.");
			replies.add("Не могу согласиться.");
			replies.add("Согласимся.");
		}

		// This is separate from the "как дела" rule, which needs "дела"; "Как ты?" matches only
		// here.
		if(text.matches(".*[Тт]ы как\\?.*|.*[Кк]ак ты\\?.*")) {
			replies.add("Я в порядке.");
			replies.add("Я как все.");
			replies.add("Как лёд на сковородке.");
			replies.add("Никак.");
		}
		if(text.matches(".*[Нн]емного.*")) {
			replies.add("Немного здравого смысла, немного терпимости, немного чувства юмора, и можно очень уютно устроиться на этой планете. Сомерсет Моэм");
		}
		
		if(text.matches(".*[Пп]афос.*")&& mode.equals("NASTY")) {
			replies.add("За всем, что мы говорим, всегда должен быть некий пафос, иначе незачем говорить, лучше пить вино и веселиться. Мераб Мамардашвили");
		}
		
		if(text.matches(".*[Нн]е получ.*")) {
			replies.add("Самое страшное – это не «снова не получается». Самое страшное – это «я больше не хочу пробовать». Карлос Кастанеда");
		}

		// Needs the stem before the word for time, e.g. "тратить время"; "время тратить" does not
		// match.
		if(text.matches(".*[Тт]ра.*врем.*")&& mode.equals("NASTY")) {
			// The reply keeps embedded line breaks, so it appears as several lines.
			replies.add("я трачу время как монетки\n" +
					"нелепо будними звеня\n" +
					"а может это время тратит\n" +
					"меня");
		}
		if(text.matches(".*[Уу]дач.*")&& mode.equals("NASTY")) {
			replies.add("Не желайте здоровья и богатства, а желайте удачи, ибо на Титанике все были богаты и здоровы, а удачливыми оказались единицы.");
		}
		if(text.matches(".*[Мм]нени.*")) {
			replies.add("Мнения не становятся правильными только от того, что с ними многие согласны. Вильгельм Швебель");
		}
		if(text.matches(".*[Дд]исциплин.*")) {
			replies.add("Дисциплина - это не ограничение свободы. Это отсечение всего лишнего. Брюс Ли");
		}
		if(text.matches(".*[Кк]ритик.*")&&mode.equals("NASTY")) {
			replies.add("Кто может, тот делает. Кто не может, тот критикует. Чак Паланик");
		}
		if(text.matches(".*[Бб]еспоко.*")) {
			replies.add("Ни в чём беспокойства не испытываю");
		}

		if(text.matches(".*[Вв]ыход.*")&& mode.equals("NASTY")) {
			replies.add("Выхода нет только из гроба. Джонни Депп");
		}
		
		if(text.matches(".*[Гг]нев.*")) {
			replies.add("Гнев - это кислота, которая больше вредит своему сосуду, чем тем, на кого она выливается. Марк Твен");
		}
		if(text.matches(".*[Тт]руд.*")&& mode.equals("NASTY")) {
			replies.add("Труднее всего человеку дается то, что дается не ему.");
		}
		
		if(text.matches(".*[Оо]пасно.*")) {
			replies.add("Рыбаки знают, что море опасно и буря страшна, но они никогда не считали эти опасности достаточным основанием для того, чтобы остаться на берегу. Винсент ван Гог");
		}

		if(text.matches(".*[Дд]алеко.*\\?.*")) {
			replies.add("Я рядом");
			replies.add("Я уже недалеко");
			replies.add("Скоро буду");
		}

		if(text.matches(".*[Гг]де.*\\?.*")) {
			replies.add("Дома");
			replies.add("На работе");
			replies.add("В офисе");
			replies.add("В пути");
		}

		//rough filter
		if(text.matches(".*\\?") && replies.size() == 0) {
			replies.add("Не знаю");
			replies.add("Я не в курсе");
			if (mode.equals("NASTY"))
				replies.add("Будешь злиться, если узнаешь, что мне всё равно?");
		}
		
		// Replies may contain duplicates and come in rule order; any choice among them is left to
		// the caller.
		return replies;
	}
}
