/*
 * Gathers the program's user-facing text as public static String fields and String arrays: labels,
 * help sentences, questions and numbered error messages, mostly in German with some error texts in
 * English. No method runs here; the class initializer assigns each field in the order written, and
 * a later field that is set from an earlier one copies that field's reference at that moment, so
 * it does not follow a later reassignment of the source. Nothing is final, so any code may replace
 * a text or an array element at runtime, and every reader sees that change. Six arrays are
 * declared without a value and read as null until code stores an array in them.
 */
package shared.onyx.lang;

/**
 * Holds only static fields, so callers reach every text through the class name. It declares no
 * constructor, which leaves Java's implicit public one, and an instance would carry no state of
 * its own.
 */
public class StringTable {

    /**
     * One of three restart texts, with restartNotice and restartTakesEffect. Only this one also
     * tells the user that the app closes by itself afterwards, so it matches a caller that really
     * ends the app after showing it.
     */
    public static String restartAndExitNotice = "Diese Änderung erfordert einen Neustart, ape@map wird danach automatisch beendet.";
    /**
     * Means the same as sdCardLabel, which reads 'SD Karte'. The two are separate fields, so
     * changing one leaves the other's wording as it was; a translation has to set both.
     */
    public static String sdCard = "Speicherkarte";
    /**
     * Holds a genitive fragment ('Zugriffs ...') that reads correctly only when set inside a
     * longer German sentence, not as a label on its own.
     */
    public static String locationAccessLabel = "Zugriffs auf Ihren Standort";
    public static String corsicaMap = "Korsika";
    /**
     * Embeds '\n', so the success line and the request to restart appear on separate lines
     * wherever the display honours line breaks. profileSavedUnder is the matching save message and
     * ends in a colon instead, ready for a path to follow.
     */
    public static String profileLoadedMessage = "Profil erfolgreich geladen!\nBitte starte ape@map neu damit die geänderten Einstellungen wirksam werden!";
    /**
     * Names the same two fractions that functionBarHeightOptions offers, though the array lists
     * 1/3 first. The fraction is of the display height, so on a screen 1920 pixels high 1/4 gives
     * 480 pixels and 1/3 gives 640.
     */
    public static String functionBarHeightHint = "Gibt die Höhe relativ von der Displayhöhe (1/4 oder 1/3) des Funktionsbars an.";
    public static String syncContactsLabel = "Eigene Kontakte synchronisieren";
    public static String useHardwareIdLabel = "Hardware ID verwenden";
    public static String placeSearch = "Ortssuche";
    /**
     * First of four labels sharing the prefix 'Karte speichern:' with no blank after the colon;
     * the others are saveMapTotal, saveMapArea and saveMapTrack. Help texts such as
     * predefinedAreaDownload and newerMapVersion quote this menu with a blank after the colon, so
     * a plain text search for one spelling misses the other.
     */
    public static String saveMapWeb = "Karte speichern:Web";
    public static String osmaLabel = "OSMA";
    public static String loadingText = "Laden...";
    /**
     * Ends in '\n', as do tilesAlreadySaved and oldDirKept, so any text joined after it by string
     * concatenation starts on a new line.
     */
    public static String tilesDownloadedMessage = "Kacheln wurden erfolgreich geladen.\n";
    /**
     * Holds the same word as questionLabel. They are separate fields, so a translation or wording
     * change has to touch both to keep dialogs consistent.
     */
    public static String questionTitle = "Frage";
    /**
     * One of three labels ending in '(aktuelle von gesamt)', with heightCurrentOfTotal and
     * timeCurrentOfTotal; edit the three together to keep the wording uniform.
     */
    public static String distanceCurrentOfTotal = "Distanz (aktuelle von gesamt)";
    public static String trackInfoTitle = "Track Info";
    public static String drawFirstPointLabel = "Ersten Punkt zeichnen";

    /**
     * Declared without an initializer, so it holds null once the class is loaded. Reading its
     * length or an element before some code stores an array in it throws a NullPointerException.
     */
    public static String[] reservedLabels1;

    /**
     * Each numbered message keeps a four-digit code, one space and the text in a single string, so
     * the code is shown wherever the whole field is shown. This group, with codes from 0001 to
     * about 0100, is written in English, unlike most of the higher codes.
     */
    public static String dirOperationError = "0037 This operation is currently not supported for directories!";

    /**
     * Codes are not kept in order through the class: 0097 sits here between 0037 and 0154, and the
     * same jumps between code ranges repeat group after group, so a search for a given code has to
     * cover the whole class.
     */
    public static String trackSelectDialogError = "0097 Creating track select dialog failed!";

    /**
     * Escaped quotes put literal double quotes into the text, one straight after the code and one
     * around the format name. 'DD:MM:SS.SSS' named here is the format that noDecimalSeparatorError
     * points the user to when a decimal separator is typed into plain 'DD:MM:SS'.
     */
    public static String secondsDecimalError = "0154 \"Im Koordinaten-Format \"DD:MM:SS.SSS\" bitte für die Sekunden ein Dezimaltrennzeichen eingegeben.";
    public static String genderLabel = "Geschlecht";
    public static String pulseBpmLabel = "Puls (bpm)";
    public static String mapCopyBatteryWarning = "Das Kopieren und Löschen von Karten kann sehr lange dauern, bitte stellen Sie sicher, daß der Akku geladen ist!";
    public static String deleteLabel = "Löschen";
    public static String restartNotice = "Diese Änderung erfordert einen Neustart.";
    public static String destinationPoint = "Zielpunkt";
    /**
     * Splits into paragraphs with '\n\n' and single lines with '\n', and spells the app's name out
     * several times; renaming the app means changing each occurrence here as well as in the many
     * other texts that write it literally.
     */
    public static String backgroundLocationText = "Erlauben Sie ape@map, Ihren Standort im Hintergrund zu verwenden, um die Aufzeichnung von Routen bzw. Wanderungen und die Navigation zu ermöglichen.\n\nape@map verwendet die Position im Hintergrund, um Sport-Routen auf einer Karte anzuzeigen.\nape@map beendet die Verwendung des Standorts, wenn ape@map geschlossen ist.\nape@map benötig für das Speichern und Vorladen von Routen und Wanderkarten einen Speicherzugriff.";
    public static String hikingMapCorsica = "Wanderkarte Korsika 1:50.000";
    public static String profileSavedUnder = "Profil erfolgreich gespeichert unter:";

    /**
     * Speaks to the user informally (deine, deinem), while texts such as backgroundLocationText
     * use the formal Sie; a new text should follow the register of the screen it joins.
     */
    public static String contactsCacheText = "Bei manchen Telefonen ist der Zugriff auf die Kontakte sehr langsam. In diesem Fall ist es sinnvoll, dass ape@map deine Kontakte ausliest und für den schnelleren Zugriff zwischenspeichert. Die Speicherung erfolgt ausschließlich auf deinem Telefon und in verschlüsselter Form.";
    public static String hardwareIdText = "Die Hardware ID ist zur Erkennung von Lizenzen oder Karten in manchen Fallen nötig und fragt die IMEI ab";
    public static String placeSearchHelp = "Suchen eines Ortes nach dessen Namen. Das kann sowohl online erfolgen (net) als auch offline, wenn lokale Ortsdatenbanken heruntergeladen worden sind.";
    /**
     * Quotes a menu path as 'Karten und mehr>>Hinzufügen', which is mapsAndMoreLabel followed by
     * addLabel. If either label changes, this hint no longer names the menu the user actually
     * sees.
     */
    public static String newPointHint = "Der Punkt ist neu und unter Karten und mehr>>Hinzufügen zu finden";
    public static String osmaStyleLabel = "OSMA Stil";
    public static String gpsConnectedLabel = "GPS verbunden";
    public static String tilesAlreadySaved = "Kacheln waren bereits gespeichert.\n";
    /**
     * Carries one '@' between escaped quotes, then a blank line ('\n\n') and the overwrite
     * question. fileExistsOverwrite has the same layout for files, so both can be handled the same
     * way by whatever replaces the '@'.
     */
    public static String trackExistsOverwrite = "Track \"@\" bereits vorhanden!\n\nÜberschreiben?";
    /**
     * trackOffTrackHelp quotes this label word for word except for a lowercase first letter, and
     * alarmDistanceHelp explains the same setting, so a change here should be carried into both
     * texts.
     */
    public static String maxErrorDistanceLabel = "Max. Fehlerdistanz in Meter 0-50m = Aus";
    public static String trackDistanceLabel = "Track Distanz";
    public static String nextPointToggleLabel = "Nächsten Punkt zeichnen/löschen";
    /**
     * Has two blanks between 'automatisch' and 'öffnen', as do autoCloseLabel and autoOpenLabel,
     * while help texts such as autoOpenWaypointsHelp quote the phrase with one blank; an exact
     * string comparison across them would not match.
     */
    public static String autoOpenDistanceLabel = "automatisch  öffnen: Distanz";
    public static String pasteFailedError = "0038 Paste failed!";

    public static String addPointError = "0098 Add point failed!";

    /**
     * The example '471214' has six characters and so meets the minimum of five stated here. The
     * same digits with a fraction, '471214.0', have eight and meet the seven that
     * fractionCoordLengthError asks for in the DD:MM:SS.SSSS format.
     */
    public static String minLengthCoordError = "0155 \"Eine Koordinate im Koordinaten-Format \"DD:MM:SS\" muss mindestens 5 Zeichen lang sein. z.B.: 471214";
    public static String genderHelp = "Dieser Wer beinhaltet das Geschlecht eines Benutzers.";
    public static String pulseHelp = "Dieser Wert zeigt den aktuellen Puls eines Benutzers an.";
    public static String sdLowMemory = "Sehr wenig Speicher auf Speicherkarte frei!";
    public static String detailsLabel = "Details";
    public static String restartTakesEffect = "Diese Änderung wird erst wirksam, wenn ape@map neu gestartet wird. \nBitte starten Sie ape@map neu.";
    public static String distanceColon = "Distanz:";
    public static String permissionExplanation = "apemap benötigt für das Speichern von Wanderkarten und Navigieren die Freigabe von Zugangsrechten.\n\nFür die Aufzeichnung von Touren/Tracks ist 'Immer Zulassen' nötig, da anderenfalls die Aufzeichnung im Hintergrund vorzeitig beendet werden kann.";
    public static String tuscanyMap = "Toskana";
    /**
     * Ends with 'Jetzt freischalten?', the same question unlockNowQuestion holds alone, so a
     * dialog that shows this text should not add that question again.
     */
    public static String proFeatureUnlock = "Diese Funktion benötigt die \"ape@map Pro\".\n\nJetzt freischalten?";
    public static String coordinateFormatLabel = "Koordinaten Format";
    /**
     * menuHeightHelp is the help sentence for this setting; it says the elements are never smaller
     * than their text, so the value here only raises the height above that.
     */
    public static String menuMinHeightLabel = "Menu-Element Mindesthöhe";


    /**
     * appDirCompatHelp is the matching help sentence for this check.
     */
    public static String checkAppDirAtStart = "Anwendungs Verzeichnis beim Start prüfen";
    public static String searchOptionsLabel = "Suchoptionen";
    public static String saveMapTotal = "Karte speichern:Gesamt";
    public static String view2D = "2D Ansicht";
    public static String gpsDisconnectedLabel = "GPS getrennt";
    public static String tilesLoadFailed = "Kacheln konnten nicht geladen werden!";
    public static String startTrackLabel = "Start Track";
    /**
     * Per this text, a setting of 30 lies under 50 and switches the alarm off, while 120 keeps it
     * on and means a deviation of more than 120 m from the open track sets off the signal.
     */
    public static String alarmDistanceHelp = "Wenn du dich weiter als diese Distanz (in Meter) vom aktuell geöffneten Track entfernst, ertönt ein Alarmsignal. Werte unter 50m werden nicht berücksichtig und schalten den Alarm ganz aus. Zur Erkärung: Zu kleine Werte würden durch die Ungenauigkeit des GPS zu sehr häufigem Auslösen des Alarms führen.";
    public static String heightTitle = "Höhe";
    public static String deletePointLabel = "Punkt löschen";
    public static String autoOpenDistanceHelp = "Legt die Distanz fest, innerhalb der Wegpunkte automatisch geöffnet werden.";
    public static String renameError = "0039 Rename failed!";

    public static String propertiesDialogError = "0099 Open PropertiesDialog failed!";
    /**
     * In the example '4712.14' the first two digits are the degrees and '12.14' the minutes, which
     * fits the DD:MM.MMMMM format named in the message.
     */
    public static String minuteDecimalError = "0156 \"Im Koordinaten-Format \"DD:MM.MMMMM\" bitte für die Sekunden ein Dezimaltrennzeichen eingegeben. z.B.: 4712.14";
    public static String manLabel = "Mann";
    public static String maxPulseLabel = "Max. Puls (bpm)";
    public static String deleteMapsHint = "Eventuell eine net. Karte oder nicht benötigte Daten löschen.";
    public static String navigateToPoint = "Zu Punkt navigieren";
    /**
     * Breaks into three lines with '\n' and ends in a yes/no question, with the name of the
     * suggested helper app between escaped quotes.
     */
    public static String bluetoothGpsDropped = "Die verwendung der Bluetooth-GPS Funktion wird in ape@map nicht mehr unterstützt. \nBitte verwenden sie eine GPS-Provider App aus dem Playstore. \nWollen sie unsere Empfehlung (\"Bluetooth GPS Provider\") herunterladen?";
    public static String zoomLabel = "Zoom";
    /**
     * Pairs with activationExpired: both begin with 'Aktivieren nicht mehr möglich'. This one adds
     * a count where the '@' sits, so with 3 in that place the tail reads 'bereits 3 mal
     * aktiviert.'
     */
    public static String activationNotPossible = "Aktivieren nicht mehr möglich bereits @ mal aktiviert.";
    public static String hikingMapTuscany = "Wanderkarte Toskana 1:50.000";
    public static String zoomLevelProNotice = "Zum Anzeigen dieser Zoomstufe benötigst du \n\"ape@map Pro\"\n(mehr dazu unter www.mapvendor.example).";
    public static String defaultCoordFormatHelp = "Legt das Standard GPS Koordinatenformat für die Anzeige von Koordinaten fest.";
    public static String menuHeightHelp = "Bestimmt die Mindeshöhe der einzelnen Menüelemente. Die Elemente sind immer mindestens so groß, wie der enthaltene Text, zum leichteren Drücken der Element kann es sinnvoll sein die Höhe der Elemente zu erhöhen.";
    public static String appDirCompatHelp = "Das Anwendungsverzeichnis wird auf Kompatibilitätsprobleme der Android-Version geprüft";
    public static String nmsManagementLabel = "NMS Verwaltung";
    public static String predefinedAreaDownload = "Herunterladen von vordefinierten großen Kartenbereichen (wird später durch 'Karten speichern: Web' ersetzt)";
    public static String view3D = "3D Ansicht";
    public static String positionLabel = "Position";
    public static String tilesDeleted = "Kacheln im Bereich wurden gelöscht!";
    public static String nameLabel = "Name";
    /**
     * The limit is in m/s, unlike the km/h labels used by the statistics. A value of 10 m/s equals
     * 36 km/h (10 × 3.6), and speedFilterHelp explains what the setting does.
     */
    public static String maxSpeedRecordingLabel = "Max. Speed (m/s) für Trackaufzeichnung";
    public static String heightMeterColon = "Höhe(m):";
    public static String editOrDeletePointLabel = "Punkt editieren/löschen";

    /**
     * 'Ein' is also the first entry of onOffOptions and is quoted by help texts such as
     * boldMenuHelp, backlightHelp and gpsBackgroundHelp, so a change of wording here needs
     * matching edits there.
     */
    public static String onLabel = "Ein";

    /**
     * Like reservedLabels1, declared without a value, so it stays null until code assigns an
     * array.
     */
    public static String[] reservedLabels2;
    /**
     * Like notExistError and openDirError, wraps its '@' in escaped quotes, so whatever replaces
     * the '@' appears between double quotes even when it contains blanks.
     */
    public static String notDirectoryError = "0040 \"@\" is not a directory!";

    /**
     * Ends in a trailing blank, so text appended to it by concatenation stays separated from the
     * final word.
     */
    public static String trackPropertiesError = "0100 Track - Creating properties failed! ";

    /**
     * The example '4712.14' has seven characters, so it clears the minimum of five stated in this
     * message.
     */
    public static String minuteCoordLengthError = "0157 \"Eine Koordinate im Koordinaten-Format \"DD:MM.MMMMM\" muss mindestens 5 Zeichen lang sein. z.B.: 4712.14";
    public static String womanLabel = "Frau";
    public static String maxPulseHelp = "Dieser Wert zeigt den max. Puls eines Benutzers an.";
    public static String freeYearNotice = "Diese ape@map-Version wurde dir für ein Jahr freigeschaltet!";
    public static String imageLabel = "Bild";
    public static String editLabel = "Edit";
    public static String gpsConnectionLabel = "Gps-Verbindung";
    public static String activationExpired = "Aktivieren nicht mehr möglich Zeit abgelaufen.";
    public static String madeiraMap = "Madeira";
    public static String licenseNeededMap = "Für diese Karte benötigst du eine Lizenz.";
    public static String heightCorrectionLabel = "Höhenkorrektur";
    public static String displayOrientationLabel = "Displayausrichtung";
    public static String tonesLabel = "Töne";
    public static String manageNmsTemplates = "NMS und Vorlagen verwalten";
    public static String saveMapArea = "Karte speichern:Bereich";
    public static String streetView = "Straßen Ansicht";
    public static String sendPositionLabel = "Position versenden";
    public static String wrongMapError = "Falsche Karte. Bitte aktualisieren sie die Karten im Karten-Optionsmenü!";
    public static String trackNameLabel = "Trackname";
    /**
     * Explains the setting labelled maxSpeedRecordingLabel: with the value 10, a point implying 12
     * m/s is left out of the recording while one at 8 m/s is kept.
     */
    public static String speedFilterHelp = "Trackpunkte die eine höhere Geschwindigkeit als angegeben werden bei der Aufzeichnung nicht berücksichtigt.";
    public static String durationLabel = "Dauer";
    public static String verySportyLabel = "Sehr Sportlich";

    public static String autoCloseLabel = "automatisch  schließen";
    public static String notExistError = "0041 \"@\" does not exist!";

    public static String appDirCreateError = "0104 Could not create application directory!";
    /**
     * The decimal point counts as one of the seven characters: '471214.0' is eight long and
     * passes, while '47121.0' would be exactly seven and still pass.
     */
    public static String fractionCoordLengthError = "0158 \"Eine Koordinate im Koordinaten-Format \"DD:MM:SS.SSSS\" muss mindestens 7 Zeichen lang sein. z.B.: 471214.0";
    public static String activityLabel = "Aktivität";
    public static String avgPulseLabel = "Durch. Puls (bpm)";
    public static String noExternalSdNotice = "Es wurde keine externe Speicherkarte gefunden. Bei 'OK' werden die Daten auf den internen(kleinen) Speicher geschrieben.";
    public static String cameraLabel = "Kamera";
    public static String resetLabel = "Reset";
    public static String difficultyLabel = "Schwierigkeit";
    public static String filterLabel = "Filter";
    public static String hikingMapMadeira = "Wanderkarte Madeira 1:50.000";
    public static String versionInfoLabel = "Version Info";
    /**
     * Per this text the value is added to the GPS height, so a reading of 850 m with a value of
     * -20 gives 830 m, and a value of 15 turns the same reading into 865 m.
     */
    public static String heightOffsetHelp = "Dieser Wert wird zum vom GPS gelieferten Höhenwert addiert. Dadurch kannst du eine permanente Abweichung des Höhenwertes deines GPS korrigieren.";
    /**
     * 'Hoch' is also the first entry of orientationOptions; the two are separate objects, so
     * changing one leaves the other unchanged.
     */
    public static String highLabel = "Hoch";
    public static String gpsSignalAvailable = "GPS Signal verfügbar";
    public static String openTrackLabel = "Track öffnen";
    /**
     * Uses a dot as thousands separator in German style, so '10.000km²' means ten thousand square
     * kilometres; areaTooLarge carries its limit as '@' instead of a fixed figure.
     */
    public static String freeAreaDownloadHelp = "Herunterladen eines frei definierten Bereichs der aktuellen Karte, max. 10.000km²";
    /**
     * First of three quick-open labels with quickOpenMap2 and quickOpenMap3, which differ only in
     * the trailing digit; quickOpenNoMap explains how a map gets assigned to one of them.
     */
    public static String quickOpenMap1 = "Karte schnell öffnen 1";
    public static String sendPositionSmsHelp = "Verschicken der aktuellen Position per SMS";
    public static String nmsLabel = "NMS";
    public static String newTrackLabel = "Neuer Track";
    /**
     * nearestWaypointHelp explains this distance: the nearest waypoint closer than the value is
     * marked and its name shown in the info line.
     */
    public static String waypointMarkDistance = "Wegpunkt Markier-Distanz (Meter)";

    public static String durationHoursColon = "Dauer(h):";
    public static String sportyLabel = "Sportlich";
    public static String autoCloseHelp = "Legt fest wann Wegpunkte, die durch \"automatisch öffnen\" geöffnet wurden, wieder geschlossen werden";
    public static String openDirError = "0042 Opening directory \"@\" failed!";
    public static String rootOpenError = "0105 Could not open filesystem root @";

    public static String onlineTourSearchError = "0159 Online Suche nach Touren fehlgeschlagen. Bitte prüfe deine Netzverwbindung(z.B. kein APN aktiv?).";
    public static String sportTypesHelp = "Dieser Wert beinhaltet die möglichen Sportarten";
    public static String avgPulseHelp = "Dieser Wert zeigt den durchschnittlichen Puls eines Benutzers an.";
    public static String urlRestrictionNotice = "Wegen einer url Einschränkung müssen Sie ape@map mit Exit beenden und danach das Attachment erneut öffnen!";
    public static String galleryLabel = "Galerie";
    public static String exitLabel = "Exit";
    public static String radiusLabel = "Umkreis";
    public static String filterSortLabel = "Filter/Sortierung";
    public static String dayLabel = "Tag";
    public static String versionUsedLabel = "Verwendete Version";
    public static String determineHeightsLabel = "Höhenwerte ermitteln";
    /**
     * 'Quer' is also the second entry of orientationOptions, and displayOrientationHelp quotes it
     * in escaped quotes.
     */
    public static String landscapeLabel = "Quer";
    public static String gpsAvailableSoundHelp = "Wird abgespielt, wenn das GPS-Signal verfügbar ist (auch nach temporären Unterbrechungen)";
    public static String openExistingTrackHelp = "Öffnen eines bestehenden Tracks.";
    public static String deleteMapArea = "Karte löschen:Bereich";
    public static String quickOpenMap2 = "Karte schnell öffnen 2";
    public static String mapTrackSwitch = "Karte<->Track";
    public static String showMapLabel = "Karte zeigen";
    public static String drawEditTrackLabel = "Track zeichnen/editieren";
    public static String nearestWaypointHelp = "Der nächste Wegpunkt der näher als diese eingestellte Entfernung ist, wird markiert und seine Bezeichnung in der Info-Zeile angezeigt";
    public static String lengthLabel = "Länge:";
    public static String unsportyLabel = "Unsportlich";
    /**
     * Declared without a value like the other reservedLabels arrays, so it is null until code
     * assigns one.
     */
    public static String[] reservedLabels3;

    /**
     * The message names the call that must come before show; hideDisplayNullError, code 0044, says
     * the same for hide, so renaming that method means updating both texts.
     */
    public static String showDisplayNullError = "0043 show - display == null, did you forget to call \"GuiMaster.setDisplay(...)\"?";

    public static String rootNotDirError = "0106 Root is not a directory? @";
    public static String localTourSearchError = "0160 Lokale Suche nach Touren fehlgeschlagen. Eventuell ist deine Speicherkarte nicht verfügbar. (Handy darf nicht mit PC verbunden sein)";
    public static String activityType = "Aktivität";
    public static String distanceKmLabel = "Entfernung (km)";
    public static String copyOptionsLabel = "Kopieroptionen";
    public static String categoryLabel = "Kategorie";
    public static String exitApeMapTitle = "Beenden von ape@map";
    public static String noSearchRadius = "Kein Suchumkreis";
    public static String licenseInfoLabel = "Lizenz Information";
    public static String monthLabel = "Monat";
    public static String mapKeyLabel = "Kartenschlüssel";
    /**
     * Quotes three choices, 'GPS', 'Höhenmodell' and 'Luftdruck', in escaped quotes; whatever list
     * offers these choices must use the same words or the help no longer matches the screen.
     */
    public static String heightSourceHelp = "Legt fest, wie die Höhenwerte ermittelt werden. Bei \"GPS\" wird der Höhenwert aus dem GPS verwendet. Bei \"Höhenmodell\" wird der Wert aus dem Höhenmodell verwendet. Bei \"Luftdruck\" wird die Höhe über den barometrischen Höhenmesser ermittelt.";
    public static String sensorLabel = "Sensor";
    public static String gpsSignalLost = "GPS Signal verloren";
    public static String trainingDiaryLabel = "Trainingstagebuch";
    public static String deleteAreaHelp = "Löschen eines frei definierten Bereichs der aktuellen Karte";
    public static String quickOpenMap3 = "Karte schnell öffnen 3";
    public static String satLabel = "Sat.";
    public static String newTemplateLabel = "Neue Vorlage";
    public static String startDrawingHelp = "Startet den Zeichenmodus für einen neuen Track.";
    /**
     * navPointShowDistance holds the help for this distance and navDistanceSecondsLabel is the
     * time-based variant of the same setting.
     */
    public static String navDistanceMetersLabel = "Nav.Punkt Anzeige Distanz (Meter)";
    public static String widthLabel = "Breite";
    public static String lastGpsPosition = "Letzte Position (GPS)";
    public static String optionsLabel = "Optionen";
    public static String hideDisplayNullError = "0044 hide - display == null, did you forget to call \"GuiMaster.setDisplay(...)\"?";

    public static String rootOpenError2 = "0107 (2)Could not open filesystem root @";
    public static String downloadAborted = "Herunterladen der Daten abgebrochen.";
    public static String sportTypesHelp2 = "Dieser Wert beinhaltet die möglichen Sportarten";
    public static String distanceTraveledHelp = "Dieser Wert zeigt die zurückgelegte Entfernung eines Benutzers an.";

    /**
     * Puts '@' between escaped quotes after 'alle', so with 3 in that place the question reads
     * 'alle "3" Kinder'.
     */
    public static String deletePoiConfirm = "Willst du diesen Poi und alle \"@\" Kinder wirklich löschen?";
    public static String backLabel = "Zurück";
    public static String radiusSearchPoint = "Kartenpunkt für Umkreissuche";
    public static String productInfoLabel = "Produkt Information";
    public static String shadowTimeLabel = "Schattenzeit";
    public static String versionsLabel = "Versionen";
    public static String heightFilterLabel = "Höhenfilter";
    public static String boldMenuLabel = "Akt.Menu-Element Fett";
    public static String gpsLostHelp = "Wird abgespielt, wenn das GPS-Signal nicht mehr verfügbar ist.";
    public static String statsAllTracks = "Statistic über alle Tracks";
    public static String deleteMapLabel = "Karte löschen";

    public static String nmsReceiveLabel = "NMS empfangen";
    public static String leaveMenuLabel = "Menu verlassen";
    public static String deleteAllLabel = "Alle löschen";

    public static String pointNameHint = "Name (Wenn leer, wird der Punkt nicht gespeichert)";
    public static String navPointShowDistance = "Ab dieser Entfernung wird der Navigations-Punkt spätestens eingeblendet.";
    public static String heightMetersShort = "Höhenm.";
    public static String lastPositionBeforeGps = "Letzte Position (vor GPS)";
    public static String saveAllZoomQuestion = "Alle Zoomstufen für die geöffnente Tour offline speichern?";
    public static String propertyViewerError = "0045 Failed to create PropertyViewerMe!";

    public static String createDirFileExistsError = "0108 createDirectory(@) a file with the same name already exists!";
    public static String networkOrStorageError = "0162 Entweder ein Fehler mit deiner Netzwerkverbindung, oder nicht genügend Speicherplatz auf der Speicherkarte verfügbar.";

    public static String fitnessLabel = "Fitness";
    public static String targetDistanceLabel = "Zieldistanz (km)";
    /**
     * Same sentence as oldDirKeptLabel, but this one closes with '!' and a line break while the
     * other has neither.
     */
    public static String oldDirKept = "Das alte Verzeichnis wird beibehalten!\n";
    public static String poiNotDeletableTour = "Poi kann nicht gelöscht werden, weil er zu einer Tour gehört";
    public static String lessThanSymbol = "<";
    public static String sortByLabel = "Sortieren nach";
    public static String detailsTitle = "Details";
    public static String shadowCalcLabel = "Schattenberechnung";
    public static String versionLabel = "Version";

    /**
     * Describes the four levels noFilterLabel, lightFilterLabel, strongFilterLabel and
     * veryStrongFilterLabel: the stronger the filter, the more outliers are suppressed and the
     * more small height changes are lost.
     */
    public static String heightFilterHelp = "Legt fest, wie die Höhenwerte gefiltert werden. Bei Starken Filter werden zwar Ausreißer besser unterdrückt, dafür werden geringe Schwankungen der Höhe nicht mehr aufgezeichnet.";

    public static String boldMenuHelp = "Wenn \"Ein\" wird der Text des aktuellen Menü-Elements mit Fetter Schrift dargestellt.";
    public static String trackLost = "Track verloren";
    public static String trackOperationsLabel = "Track Operationen";
    public static String clearCacheLabel = "Cache löschen";
    public static String connectionUnavailable = "Verbindung nicht verfügbar!";

    public static String zoomLevelLabel = "Zoom";
    public static String requestNmsLabel = "Anfrage NMS";
    public static String addPointLabel = "Punkt hinzufügen";
    /**
     * navPointTimeHelp explains this setting: the point shows when it will be reached in about
     * this time at the current speed, so at 1.5 m/s and 60 seconds it appears some 90 m ahead (1.5
     * × 60).
     */
    public static String navDistanceSecondsLabel = "Nav.Punkt Anzeige Distanz (Sekunden)";
    public static String speedShortLabel = "Geschw.";
    public static String greyedTourHelp = "Sie haben eine ausgegraute Tour geladen, für diese wird ohne Aktivierung des Tourenservice der Track auf der Karte nicht angezeigt.";

    public static String noNetworkMapsHelp = "Es liegen noch keine Netzkarten am Handy vor welche für den Tourenservice notwendig sind. Mit der Option 'Ok' werden diese jetzt ONLINE geladen.";
    public static String removePropertyError = "0046 Removing property @ failed!";
    public static String imageLoadMemoryError = "0109 Bild kann nicht geladen werden (zu wenig Arbeitsspeicher)";
    public static String noMatchingMapError = "0163 Keine Passende Karte gefunden. Du arbeitest mit einer Vorabversion des Tourenservice. In dieser sind nur Karten von Österreich und der Bodenseeregion integriert.\nAb 09/2010 wird die finale Version verfügbar sein.";

    public static String fitnessLevelHelp = "Dieser Wert beinhaltet dein Fitness Level";
    public static String distanceToTargetHelp = "Dieser Wert zeigt die Entfernung von der aktuellen Position bis zum Touren-Ziel.";

    /**
     * The brackets after the name declare the same String[] type as 'String[] name'. The array has
     * two entries, copy at index 0 and delete the old folder at index 1.
     */
    public static String copyModeOptions[] = {"Karten werden kopiert", "Das alte Verzeichnis wird gelöscht"};
    /**
     * Holds three sentence fragments with no leading or trailing blanks, so code that builds a
     * sentence from them has to add its own spaces and any value set between them.
     */
    public static String directoryChangeParts[] = {"Apemap Verzeichnis", "auf", "ändern."};
    public static String imageLoadingLabel = "Bild wird geladen...";

    public static String standardLabel = "Standard";
    public static String offlineLabel = "Offline";
    public static String licenseValidUntil = "Lizenz gültig bis:";

    /**
     * Breaks its line with '\r\n' rather than the '\n' used elsewhere; desktopSyncTetheringHelp
     * has the same form and differs only in the connection type named in escaped quotes.
     */
    public static String desktopSyncWlanHelp = "Bitte starte den ape@map Desktop auf deinem PC.\r\nDer Datenabgleich funktioniert nur, wenn dein PC und dein Handy über ein WLan oder \"Persönlicher Hotspot\" miteinander verbunden sind.";
    public static String lastGpsDeviceHelp = "Speichert das letzte erfolgreich verwendete GPS Gerät!\nWenn du diese property zurücksetzt muss beim nächsten Verbinden nach neuen GPS Geräten gesucht werden.";
    public static String noFilterLabel = "Kein Filter";
    public static String trackLineWidthLabel = "Track-Liniendicke";
    /**
     * Quotes maxErrorDistanceLabel in escaped quotes with a lowercase first letter and names the
     * 'Tracks' settings, so both names must match the real labels for this help to lead the user
     * there.
     */
    public static String trackOffTrackHelp = "Wird abgespielt, wenn du dich zu weit vor Track entfernt hast. (siehe Einstellung \"max. Fehlerdistanz in Meter 0-50m = Aus\", unter Tracks)";
    public static String withOpenTrack = "Mit geöffneten Track.";
    public static String addToGroupLabel = "Zu Gruppe hinzufügen";
    public static String gpsManagementLabel = "Gps Management";

    public static String directionPointerLabel = "Zeiger der aktuellen Bewegungsrichtung";

    public static String searchAddressLabel = "Suche Adresse";
    public static String editPointLabel = "Punkt bearbeiten";
    public static String navPointTimeHelp = "Unter berücksichtigung der Geschwindikeit wird der Navigations-Punkt eingeblendet wenn du diesen in ca. dieser Zeit erreichen wirst.";
    public static String timeLabel = "Zeit";
    public static String tourServiceActivation = "Tourenservice-Aktivierung";
    public static String noNetworkNote = "Hinweis: bei der Option 'Ohne Netz' können nur bereits vorgeladene Touren offline verwendet werden.";
    public static String editPropertyError = "0047 Edit Property \"@\" failed!";
    public static String imageMissingError = "0110 Image dosen't exist.";
    public static String licenseFetchError = "0164 Fehler beim Lizenz beziehen!";

    public static String unitLabel = "Einheit";
    public static String tourLengthLabel = "Tourlänge (km)";

    /**
     * Built with 'new String[]', which gives the same kind of array as the brace-only initializers
     * used elsewhere. It has three entries: 'Nutzungsbedingungen' at 0, 'Ablehnen' at 1 and
     * 'Zustimmen' at 2, so code that reads the answer by index depends on that order.
     */
    public static String termsOptions[] = new String[]{"Nutzungsbedingungen", "Ablehnen", "Zustimmen"};

    public static String only2DHelp = "Diese Funktion ist nur im 2D-Modus verfügbar.";
    public static String urlNoCoordinates = "Diese URL enthält keine Koordinaten und wird nicht unterstützt!";
    public static String sportTypesLabel = "Sportarten";
    public static String locationDataLabel = "Ortsdaten";
    public static String desktopSyncTetheringHelp = "Bitte starte den ape@map Desktop auf deinem PC.\r\nDer Datenabgleich funktioniert nur, wenn dein PC und dein Handy über ein WLan oder \"Tethering\" miteinander verbunden sind.";
    public static String searchGpsDevices = "Suche GPS Geräte...";
    public static String lightFilterLabel = "Leichter Filter";
    public static String lineWidthHelp = "Liniendicke für die Track (und Spur) Darstellung.";
    public static String nmsReceivedLabel = "NMS empfangen";
    public static String closeTrackLabel = "Schließe Track";
    public static String removeFromGroup = "Von Gruppe entfernen";
    public static String connectLabel = "Verbinden";
    public static String noValidPositionError = "Keine gültige Position zum Versenden vorhanden!";
    public static String loadContactsLabel = "Lade Kontakte";
    public static String showPointLabel = "Punkt anzeigen";
    public static String selectTrackLabel = "Track auswählen";
    public static String heightMetersShortB = "Höhenm.";
    /**
     * withActivation is the other choice, and withoutActivationHelp explains this one: the map is
     * only preloaded and can be activated later without another download.
     */
    public static String withoutActivation = "ohne Aktivierung(und ohne Track)";
    public static String multiplePlacesLabel = "Mehrere Orte gefunden, bitte einen auswählen";
    /**
     * Holds three '@' marks: the property name and the value, each between escaped quotes, and
     * after a line break the text following 'Error:'.
     */
    public static String settingPropertyError = "0048 Setting property \"@\" to value \"@\" failed!\nError: @";
    public static String inputStreamNullError = "0111 Inputstream must not be null!";
    /**
     * Ends with an opening double quote and no closing one, so whatever is appended by
     * concatenation appears inside that quote.
     */
    public static String executingError = "0165 Beim Ausführen von  \"";
    public static String unitHelp = "Gibt an in Welcher Einheit gerechnet werden soll";
    public static String tourLengthHelp = "Dieser Wert zeigt die Länge der aktuellen Tour an.";
    public static String openMapsLabel = "Karten öffnen";
    public static String showPoisLabel = "Pois anzeigen";
    public static String fileFormatUnsupported = "Dieses Dateiformat wird nicht unterstützt!";
    public static String moreSportsLabel = "Mehr Sportarten";
    public static String locationDataSource = "Datenbasis/Zugang für Ortsdaten";
    public static String sourceTargetIdentical = "Quell- und Zieldatei sind identisch, einfügen nicht möglich!";
    /**
     * Two entries, with 'GPS' at 0 and 'Bluetooth_GPS' at 1; gpsSourceOptionsHge repeats both at
     * the same indices and adds a third, so an index chosen from this array means the same thing
     * in the longer one.
     */
    public static String[] gpsSourceOptions = {"GPS", "Bluetooth_GPS"};
    public static String gpsConnectFailed = "GPS Verbinden fehlgeschlagen";
    public static String strongFilterLabel = "Starker Filter";
    public static String pointerSizeLabel = "Zeigergrösse";
    public static String nmsReceivedHelp = "Wird abgespielt, wenn du eine neue NMS empfangen hast.";
    public static String closeCurrentTrackHelp = "Schließt den aktuell geöffneten Track.";
    public static String removeGroupLabel = "Gruppe entfernen";
    public static String connectEmulatorLabel = "Verbinden (Emu)";
    public static String createHelpCallLabel = "Hilferuf erstellen";
    public static String addressesLabel = "Adressen";
    public static String continueTrackLabel = "Track fortsetzen";
    public static String hardwareAccelLabel = "Hardwarebeschleunigung";
    public static String heightVarianceShort = "Höhenver.";
    public static String tourActivationTrackView = "Touren-Aktivierung für Trackansicht";
    public static String currentMapDeleteError = "Die aktuell verwendete Karte kann nicht gelöscht werden!";
    public static String directoryExistsError = "0050 Directory already exists: \"@\"";
    public static String loadFileConnectionError = "0112 load(FileConnection) - fc==null";
    /**
     * Quotes the settings path with '=>' between steps and the value 'ein' in lowercase;
     * noNmsServerError quotes the same path, and both only help if the menu titles stay as
     * written.
     */
    public static String nmsSettingHelp = "0166 Bitte stelle sicher, dass \"Einstellungen=>Kommunikation=>NMS verwenden\" auf  \"ein\" gesetzt ist, und dass die Programmrechte korrekt gesetzt sind.";
    public static String kcalLabel = "KCal";

    public static String heightMetersLabel = "Höhe (m)";
    public static String chooseMapHint = "Bitte wähle im Kartenmenü eine Karte aus!";
    public static String poiCategoriesLabel = "Poi Kategorien";
    public static String demoModeNotice = "Apemap befindet sich zur Zeit im Demo Modus, daher wird die aktuelle Karte angezeigt.";
    public static String searchingSatellites = "Suche Satelliten...";
    public static String freeMapsLabel = "Freie Karten";
    public static String lowMemoryError = "Zu wenig verfügbarer Speicher!";
    public static String badMapDescriptors = "Fehlerhafte(r) Mapdescriptor(en) gefunden!";
    public static String veryStrongFilterLabel = "Sehr Starker Filter";
    public static String navArrowSizeHelp = "Größe der Navigationspfeile.";
    public static String startLabel = "Start";
    public static String navigateToCoordinate = "Navigation zu Koordinate";
    public static String removeAllGroups = "Alle Gruppen entfernen";
    public static String disconnectLabel = "Trennen";
    public static String smsTemplateHelp = "Erstellen einer Vorlage Text,Tel.Nr für einen Hilferuf per SMS.";
    public static String nmsInstallLabel = "NMS-Installation";
    public static String descriptionLabel = "Beschreibung";
    public static String hardwareAccelHelp = "Beim Rendern der Karte wird Hardwarebeschleunigung verwendet, das führt zu einer flüssigeren Kartendarstellung. Leider ist das auf einigen Geräten noch fehlerhaft implementiert und führt zu Abstürzen.";
    public static String heightProfileLabel = "Höhenverlauf";
    public static String withActivation = "mit Aktivierung";
    public static String mapDimsUnsupported = "Die aktuelle Karte unterstützt nicht die Displayabmessungen!";
    public static String invalidLatitudeError = "0052 Invalid latitude: @";
    public static String mapDescriptorMissingError = "0113 Mapdescriptor(\"@\") does not exist anymore, Please reload.";
    public static String badInputError = "0167 Fehlerhafte Eingabe!";
    /**
     * One of four food entries that carry the quantity in their text; the decimal comma is German
     * style, so '0,5l' is half a litre.
     */
    public static String beerItem = "Bier 0,5l";
    public static String currentHeightHelp = "Dieser Wert zeigt die aktuelle Höhe eines Benutzers an.";
    public static String tourSearchLabel = "Tourensuche";
    public static String showToursLabel = "Touren anzeigen";
    public static String demoRemainingLabel = "Demo-Restdauer";

    public static String withNetwork = "mit Netz";
    public static String licenseMapsLabel = "Lizenz Karten";
    public static String availableStorageLabel = "Verfügbarer Speicher: ";

    public static String gpsOutsideMap = "GPS Position außerhalb der Karte!";
    /**
     * trackIntervalHelp explains how this time and the distance of pointEveryMeters work together;
     * the 'XX' is part of the label text itself.
     */
    public static String pointEveryXxSeconds = "Punkt alle XX Sekunden";
    public static String centerSizeLabel = "Mittelpunktgrösse";
    public static String stopLabel = "Stop";
    public static String coordinateTargetHelp = "Es kann eine Koordinate eingegeben werden und diese wird dann als Zielpunkt gesetzt.";
    public static String saveMapTrack = "Karte speichern:Track";
    public static String showGpsData = "Zeige GPS Daten";
    public static String displayLabel = "Display";
    public static String nmsInstallNeeded = "Nötige Installation für die NMS Verwendung";
    public static String nmsWarning = "Warnung diese Operation kann Deine NMS Datenbank neu Laden bzw. Sichern oder löschen";
    public static String workingDirUnavailable = "Dein bisheriges Arbeitsverzeichnis ist nicht mehr verfügbar.\n\nMöglicherweise ist deine SD-Karte nicht aktiv.\n\nPüfe, ob deine SD-Karte korrekt eingebunden ist und starte evtl. dein Telefon neu.\nOder wähle ein neues Arbeitsverzeichnis.";
    public static String diagramLabel = "Diagramm";
    public static String positionShort = "Pos.";
    public static String licenseSecureConnection = "Für die Lizenz-Aktivierung wird eine sichere und verschlüsselte Verbindung aufgebaut.";
    public static String invalidLongitudeError = "0053 Invalid longitude: @";
    public static String mapDescriptorStreamError = "0114 Mapdescriptor(\"@\") Could not open InputStream!";
    public static String chooseValueError = "0168 Bitte wähle für \"@\" einen Wert aus!";
    public static String appleJuiceItem = "Apfelsaft 0,5l";

    public static String maxHeightLabel = "Max.Höhe (m)";
    public static String searchToursAtPosition = "Suche nach Touren an der aktuellen Kartenposition";
    public static String new3DDataNotice = "Neue 3D-Höhendaten verfügbar - bitte online laden!";
    public static String unlockNowQuestion = "Jetzt freischalten?";
    public static String withoutNetwork = "ohne Netz";
    public static String vectorMapsLabel = "Vektor Karten";
    public static String chosenMapsExist = "Gewählte Karten bereits vorhanden";
    public static String gpsSourceLabel = "GPS Quelle";
    /**
     * Per this text, the time and the distance compete: with 10 seconds and 50 m, walking at 1.5
     * m/s covers only 15 m in 10 seconds so the time records the point, while cycling at 10 m/s
     * reaches 50 m after 5 seconds so the distance records it first.
     */
    public static String trackIntervalHelp = "Der nächste Track-Punkt wird mindestens in diesem Zeitintervall aufgezeichnet, wenn nicht bereits vorher der bei \"Trackpunkt alle XX Meter\" eingestellte Distanzwert überschritten wurde.";
    public static String centerSizeHelp = "Größe des Mittelpunkts.";
    public static String coordinatesLabel = "Koordinaten";
    public static String routeSearchLabel = "Route suchen";
    public static String downloadAroundTrack = "Herunterladen der Karte rund um den gerade geöffneten Track.";
    public static String searchDevicesLabel = "Suche Geräte";
    public static String displayDimsChanged = "Die Displayabmessungen wurden verändert, bitte ape@map neu starten!";
    public static String navMessageLabel = "Nav. Message";
    public static String stopTrackLabel = "Stop Track";

    /**
     * Splits into paragraphs with '\n\n' and quotes the menu path
     * 'Menu>>Einstellungen>>Speicher&Hardware>>'Verzeichnis prüfen'', so renaming any of those
     * menus or the check itself means updating this text.
     */
    public static String android12MigrationNotice = "Google hat die Speicherverwaltung geändert dein bisheriges Arbeitsverzeichnis ist ab Android 12 eventuell nicht mehr verfügbar.\n\nDaher ist eine Migration deiner Daten(Karten,Tracks) nötig.\nWenn dein Handy kein Update auf Android 12 erhält ist die Migration deiner Daten nicht nötig und du kannts 'Später' wählen  oder wähle ein neues Arbeitsverzeichnis.\n\nDie Migration kann je nach Größe der Daten länger dauern und kann auch später unter\nMenu>>Einstellungen>>Speicher&Hardware>>'Verzeichnis prüfen' gemacht werden\n\nHinweis: Nach diesem Dialog muss die app neu gestartet werden.";

    public static String startButton = "Start";
    public static String positionInfoLabel = "Positionsinfos:";
    public static String abortedLabel = "Abgebrochen!";
    public static String calibrationError = "0054 Calibration failed (RS Write Error)";

    public static String mapDescriptorError = "0115 Mapdescriptor(\"@\") ";
    public static String noNetworkRouting = "0169 Es ist keine Netzwerkverbindung vorhanden. Das Routing benötigt eine Internetverbindung!";
    public static String schnitzelItem = "Wiener Schnitzel 150g";
    public static String maxHeightReached = "Dieser Wert zeigt die höchste Höhe, die ein Benutzer bis jetzt erreicht hat.";


    public static String tourInfoLabel = "Toureninfo";
    public static String whistleDetectionLabel = "Pfeif-Erkennung";
    public static String trackRecordingQuitQuestion = "Es wird gerade ein Track aufgezeichnet.\nWenn du ape@map beendest wird die Trackaufzeichnung unterbrochen und erst wieder fortgesetzt, wenn du ape@map wieder startest.\n\nTrotzdem beenden?";
    public static String distanceLabel = "Entfernung";

    public static String pixelMapsLabel = "Pixel Karten";
    public static String chosenMapsLoaded = "Gewählte Karten erfolreich geladen";
    public static String gpsConnectionHelp = "Gibt an, welche GPS Anbindung verwendet werden soll.";
    public static String pointEveryMeters = "Punkt alle XX Meter";

    public static String poiSizeLabel = "Poigröße";
    public static String magentaLabel = "Magenta";
    public static String closeMapLabel = "Schließe Karte";
    public static String saveLocationData = "Ortsdaten speichern";
    public static String gpsOnOffLabel = "GPS ein/aus";
    /**
     * Five entries from index 0 to 4, starting with 'Aus'; code that reads a setting by index
     * depends on this order, and adding an entry anywhere but the end shifts every later index.
     */
    public static String[] sensitivityOptions = {"Aus", "Sensibel", "Träge", "Sehr träge", "Kompass"};
    public static String coordinatesColon = "Koordinaten:";
    public static String openTrackAction = "Track öffnen";
    public static String newDirectoryLabel = "Neues Verzeichnis";
    public static String pauseLabel = "Pause";
    public static String flagLabel = "Flag";
    public static String autoTrackNameLabel = "Auto Trackname...";
    /**
     * Same wording as mapAnchorErrorAlt and mapAnchorError2; only the codes 0055, 0057 and 0072
     * tell the three messages apart when one is shown.
     */
    public static String mapAnchorError = "0055 set map Anchor failed!";
    public static String loadFileNameNullError = "0116 load(file_name) - file_name==null!";
    public static String renameTrackError = "0170 Fehler beim Ändern des Tracknamens!";
    public static String frankfurterItem = "Frankfurter Würstchen (Paar)";
    public static String minHeightLabel = "Min.Höhe (m)";

    public static String connectionErrorLabel = "Verbindungsfehler";
    public static String whistleExplanation = "Durch die Pfeif-Erkennung wird der Bildschirm des Devices automatisch eingeschalten, sobald ein Pfeif-Ton erkannt wird";
    public static String trackEmptyLabel = "Track ist leer";
    public static String searchStarted = "Suche gestartet...";
    public static String onlineMapsLabel = "Online Karten";
    public static String mapDeleted = "Karte gelöscht";

    /**
     * Extends gpsSourceOptions by a third entry at index 2, keeping the first two at the same
     * indices.
     */
    public static String[] gpsSourceOptionsHge = {"GPS", "Bluetooth_GPS", "HGE-100"};
    public static String trackPointDistanceHelp = "Der nächste Track-Punkt wird spätestens aufgezeichnet, wenn dieser Distanzunterschied erreicht wird";
    public static String poiSizeHelp = "Größe der POIs.";
    public static String redLabel = "Rot";
    public static String aboutApeMap = "Über ape@map";
    public static String downloadPlaceDataHelp = "Herunterladen von Ortsdaten für offline Ortssuche.";
    public static String gpsToggleHelp = "Trennt die GPS Verbindung wenn verbunden und umgekehrt";
    /**
     * Holds the same three words as flashOptionsAlt, but the two are separate array objects, so
     * replacing an element in one leaves the other as it was.
     */
    public static String[] flashOptions = {"Aus", "Ein", "Blinkend"};
    public static String addressColon = "Adresse:";
    public static String closeTrackAction = "Track schließen";
    public static String altLabel = "Alt";
    public static String continueLabel = "Fortsetzen";
    public static String satellitesLabel = "Satelliten";
    /**
     * Holds code 0001, the lowest in the class, although it sits far from the start; the codes
     * follow the groups of entries, not the order of the fields.
     */
    public static String registerComponentError = "0001 registerComponent(\"@\") failed, already registered!";
    public static String infoPaneError = "0056 InfoPane - Creating properties failed!";
    public static String mapForOtherPhone = "0117 Karte wurde für ein anderes Telefon erzeugt!";
    public static String autoNameAddressHelp = "0171 Für das automatische Bestimmen des Tracknamens wird aus deiner aktuellen Position auf der Karte eine Adresse ermittelt. Dazu wird ein Online-Service genutzt, daher ist diese Funktion nur verfügbar, wenn eine Internetverbindung vorhanden ist.\n\nDu hast zur Zeit keine Internetverbindung.";
    public static String resetStatsLabel = "Statistikwerte zurücksetzen";
    public static String minHeightReached = "Dieser Wert zeigt die niedrigste Höhe, die ein Benutzer bis jetzt erreicht hat.";
    public static String retryQuestion = "Neuen Versuch starten?";
    public static String mapsAndMoreLabel = "Karten und mehr";
    public static String closeLabel = "Schließen";
    public static String loadingTour = "Lade Tour...";
    public static String loadingOnlineMaps = "Lade Online-Karten";
    public static String downloadAbortedQuestion = "Der Karten-Download wurde abgebrochen, sollen die unvollständigen Daten jetzt gelöscht werden?\n\n(Bei NEIN kann später der Download fortzgesetzt werden)";
    /**
     * autoSaveTrackHelp explains this value as a count of new track points: with 50, the track is
     * saved after point 50, again after 100, then 150 and so on.
     */
    public static String autoSaveInterval = "Auto Speicher Intervall";
    public static String displayConfigHelp = "Darstellung, Richtungszeiger, Kartenwechsel, ...";
    public static String blueLabel = "Blau";
    public static String editTrackLabel = "Edit Track";
    public static String addLabel = "Hinzufügen";
    public static String openLastMap = "Letzte Karte öffnen";
    public static String rotateMapLabel = "Drehen der Karte";
    public static String numberColon = "Nummer:";
    public static String takeTrackDataQuestion = "Willst du die Daten aus der Spur in den Track übernehmen?";
    public static String oldDirKeptLabel = "Das alte Verzeichnis wird beibehalten";
    public static String stopButton = "Stop";
    public static String precisionLabel = "Präzision";
    public static String openMapError = "0002 Öffnen der Karte \"@\" fehlgeschlagen!";
    public static String mapAnchorErrorAlt = "0057 set map Anchor failed!";
    public static String contentKeyError = "0118 ContentKey konnte nicht erzeugt werden!";
    public static String noPositionAddressError = "0172 Für das automatische Bestimmen des Tracknamens wird aus deiner aktuellen Position auf der Karte eine Adresse ermittelt. Es konnte keine aktuelle Position ermittelt werden, hast du eine Karte geöffnet?";
    public static String resetStatsQuestion = "Wollen sie wirklich die aktuellen Statistikwerte zurücksetzen?";
    public static String heightGainLabel = "Höhengewinn (m)";
    public static String cancelQuestion = "Willst du wirklich abbrechen?";
    public static String switchMapsOverlaysHelp = "So kannst du schnell und übersichtlich Karten und Overlays wechseln";
    public static String settingsLabel = "Einstellungen";
    public static String loadingTrack = "Lade Track...";
    public static String noLicenseMap = "Keine Lizenz für diese Karte.";
    public static String hintLabel = "Hinweis";
    public static String displayOrientationTitle = "Displayausrichtung";
    public static String autoSaveTrackHelp = "Der Track wird automatisch gespeichert sobald wieder die hier eingestellte Zahl von neuen Trackpunkten erreicht wurde.";
    public static String settingsCategoriesHelp = "Darstellung, Abstand, Spur, Speicherung, Navigationszeiger, Signalisierung, ...";
    public static String greenLabel = "Grün";
    public static String startDrawExistingHelp = "Startet den Zeichenmodus für einen bestehenden Track.";
    public static String addMoreMaps = "Weitere Karten hinzufügen";
    public static String noMatchingMap = "Keine passende Karte gefunden";
    public static String rotationHelp = "Legt fest, ob und in welchen Winkeln die Karte gedreht wird.";
    public static String subjectLabel = "Subject:";
    public static String continueLastTrack = "Letzen Track \"@\" fortsetzen?";
    public static String backgroundRecordingNote = "Es ist zur Zeit keine Aufzeichnung möglich, wenn sich die App im Hintergrund befindet (das ist keine aktive Verwendung laut Google). \nBitte daher die nötige Berechtigung 'Standort' in den App-Einstellungen auf 'Immer zulassen' ändern.\n";
    public static String wpPlusLabel = "WP+";
    public static String ratingLabel = "Bewertung";
    public static String navBrowserError = "0003 ape@map NavBrowser konnte nicht erzeugt werden!";
    public static String mapAtlasReloadError = "0058 MapAtlas.reload() - Root must be a diretory!";
    public static String bluetoothFirstStartNotice = "0119 ape@map benötigt beim ersten Start eingeschaltenes Bluetooth.\nBitte schalte Bluetooth ein und starte dann erneut.";
    public static String routingDisabledNotice = "0173 Routing ist nur möglich mit \"Nur Punkte am Ende einfügen\" Routing wurde deaktiviert.";
    public static String iconPropertyLabel = "IconProperty";
    public static String heightGainSumHelp = "Dieser Wert zeigt die Summe aller Höhengewinne eines Benutzers an.";
    public static String operationsLabel = "Operationen";
    public static String rasterOverlayToggle = "Raster Overlay Ein/Aus";
    public static String licenseSettingsLabel = "Einstellungen, eingeben von Lizenz-Nummern";
    public static String goToLabel = "Gehe zu";
    public static String noLicensePro = "Keine Lizenz für ape@map Pro.";
    public static String activateGpsSystem = "Bitte in den Systemeinstellungen \n das GPS aktivieren!";
    public static String displayOrientationHelp = "Legt fest ob der Display im \"Hoch\" bzw. \"Quer\"-Format verwendet wird. Bei \"Sensor\" wird die Ausrichtung automatisch der Lage des Handys angepasst.";
    /**
     * trackHistoryHelp explains this count as the most points the trail keeps, and
     * trackLineConditionHelp quotes this label by name in escaped quotes.
     */
    public static String trackLengthPoints = "Spurlänge in Punkten";
    public static String searchRadiusWaypoint = "Suchumkreis, Wegpunktdistanz";
    public static String yellowLabel = "Gelb";
    public static String deleteLicensesLabel = "Lösche Lizenzen";
    public static String addExternalMap = "Externe Karte hinzufügen";
    public static String fileNotPresent = "Datei nicht vorhanden";
    /**
     * Declared without a value, so it stays null until code assigns an array.
     */
    public static String[] reservedLabels4;

    public static String messageColon = "Nachricht:";
    public static String tourMapsLoaded = "Die Touren-Karten wurden bereits vollständig geladen!";
    public static String changePermissionNow = "Jetzt Berechtigung ändern";
    public static String enterTrackName = "Track-Name eingeben";
    public static String rateUsText = "Gefällt Dir ape@map, wir freuen uns über Deine Bewertung";
    public static String startFailedError = "0004 ape@map Start fehlgeschlagen!";
    public static String setAnchorFailedError = "0059 setAnchor failed!";
    /**
     * Holds code 0120 followed only by two question marks, with no words of its own.
     */
    public static String unknownErrorCode = "0120 ??";
    public static String noUndoSteps = "0174 Keine weiteren \"Rückgängig\" Schritte verfügbar.";
    public static String iconResetLabel = "IconReset";
    public static String heightLossMeters = "Höhenverlust (m)";
    public static String licenseInput = "Lizenzeingabe";
    public static String rasterOverlayHelp = "So kannst du schnell und einfach Raster Overlays aus- und einschalten.";
    public static String openLabel = "Öffnen";
    public static String kmUnit = "km";
    public static String lowMemoryMapError = "Zu wenig Speicher für diese Karte!";
    public static String allowGpsPermission = "Bitte in den Systemeinstellungen für ape@map die Verwendung des GPS erlauben!";
    /**
     * Three entries, 'Hoch', 'Quer' and 'Sensor' at 0, 1 and 2; displayOrientationHelp quotes all
     * three, so renaming an entry here means changing that help as well.
     */
    public static String orientationOptions[] = {"Hoch", "Quer", "Sensor"};
    public static String trackHistoryHelp = "Zur besseren Orientierung wird auch, wenn du gerade keinen Track aufzeichnest, das letzte Stück deiner Bewegung auf der Karte angezeigt. In ape@map wird das als Spur bezeichnet. Die Spur enthält maximal diese Anzahl von aufgezeichneten Punkten. Bei der Aufzeichnung der Punkte für die Spur gelten die selben Kriterien/Parameter, wie bei der Trackaufzeichnung.";
    public static String gpsSourceHelp = "GPS Quelle(Intern, Bluetooth), Höhenkorrektur, A-GPS, ...";
    public static String orangeLabel = "Orange";
    public static String resetTrackLabel = "Spur zurücksetzen";
    public static String externalMapsLabel = "Zusätzliche externe Karten";
    public static String chooseGpsDevice = "Bitte wähle ein GPS Gerät";
    public static String zoomDirectionDetails = "Zoom Richtung Details";
    public static String useTemplate = "Vorlage verwenden";
    public static String adjustSrtmLabel = "Mit SRTM-Höhen adjustieren";
    public static String licenseLabel = "Lizenz";
    public static String withFilter = "mit Filter";
    public static String documentationLabel = "Dokumentation & Funktionen";
    public static String saveNmsError = "0005 Save NMS failed!";
    public static String setLocationError = "0060 Set Location falied";
    public static String existingTrackError = "0121 This operation is on an existing Track not possible!";
    public static String autoNameError = "0175 Fehler beim Verwenden des automatisch generierten Tracknamens.";
    public static String iconSettingLabel = "IconSetting";
    public static String heightLossSumHelp = "Dieser Wert zeigt die Summe aller Höhenverluste eines Benutzers an.";
    public static String blockingReadLabel = "Blockierendes Lesen";
    public static String mapsLabel = "Karten";
    public static String saveLabel = "Speichern";
    public static String saveMapsHowTo = "Um Karten zu speichern, bitte auf den Pfeil rechts neben der gewünschten Karte klicken und dann \"Karte vorladen\" auswählen ";
    public static String mapIncomplete = "Die Karte ist unvollständig!";
    public static String locationFailedIos = "Dein Standort konnte nicht ermittelt werden.\nAm iPhone/iPad ist es notwendig, dass beim Einschalten des GPS eine Netzverbindung vorhanden ist. Der Flugzeugmodus darf nicht aktiv sein.";
    public static String agpsSupportLabel = "A-GPS Unterstützung";
    public static String showTrackLine = "Spur anzeigen";
    public static String map3DCacheLabel = "3D Karte, Darstellung, Cache";
    public static String blackLabel = "Schwarz";
    public static String recordTrackLabel = "Track aufzeichnen";
    public static String addMapPackage = "Kartenpaket hinzufügen";
    public static String widthNorthLabel = "Breite (N)";
    public static String zoomDirectionOverview = "Zoom Richtung Übersicht";
    public static String invalidNmsDelete = "Nicht gültige NMS bitte löschen";
    public static String saveAsGpx = "Als GPX Datei speichern";
    public static String licenseRequested = "Lizenz wurde angefordert.";
    public static String navigationInfoLabel = "Navigation Info";
    public static String docsOnlineText = "Die Dokumentation steht online zu Verfügung";
    public static String mapManagementError = "0006 Open MapManagementDialog failed!";
    public static String mapPaintError = "0061 Map paint failed!";
    public static String missingApisError = "0122 Dein Telefon unterstützt nicht alle erofderlichen Java APIs!\nJSR75,JSR82,JSR120(205), tut uns leid.";
    public static String searchReadError = "0176 Suchefehler (Ortsdaten können nicht gelesen werden)";
    public static String iconValuesLabel = "IconValues";
    public static String heightGainPerHour = "Höhengewinn / Stunde (m/h)";
    public static String syncCancelQuestion = "Daten Abgleich läuft, willst du wirklich abbrechen?";
    public static String layerLabel = "Layer";
    public static String deleteButton = "Löschen";
    public static String onlineHelpLabel = "Online Hilfe";
    public static String includedOfflineMaps = "enthaltene offline Karten:";
    public static String backgroundUpdateHelp = "Die 'Hintergrundaktualisierung' is deaktiviert, Trackaufzeichnung wird unterbrochen, wenn ape@map im Hintergrund ist oder die automatische Sperre dein Telefon sperrt. (siehe Einstellungen => Allgemein => Hintergrundaktualisierung)";
    public static String agpsHelp = "Durch A-GPS Unterstüzung wird um die Suche der aktuellen Position zu beschleunigen eine Verbindung ins Internet aufgebaut, sofern verfügbar. Das kann unter Umständen in Abhängigkeit von Ihrem Mobilfunkvertrag Kosten verursachen.";
    /**
     * Quotes 'Spurlänge in Punkten', the text of trackLengthPoints, and uses '\"' for each quote
     * mark inside the string.
     */
    public static String trackLineConditionHelp = "Legt fest, unter welchen Bedingungen die \"Spur\" angezeigt werden soll (Eine Erklärung für den Begriff \"Spur\" findest du in der Hilfe der Eigenschaft \"Spurlänge in Punkten\".";
    public static String workingDirPath = "Pfad des Arbeitsverzeichnisses";
    public static String whiteLabel = "Weiß";
    public static String jumpToRecordWindow = "Springt sofort zum Track aufzeichnen Fenster (obere Screenhälfte)";
    public static String mapPackagesDownload = "Kartenpakete herunterladen";
    public static String lengthEast = "Länge (E)";
    /**
     * Same three words as flashOptions in its own array object; editing one array's elements does
     * not change the other.
     */
    public static String flashOptionsAlt[] = {"Aus", "Ein", "Blinkend"};
    public static String templateTextLabel = "Textvorlage:";
    public static String saveTrackAsGpx = "Speichere Track als GPX";
    public static String licensesDeleted = "Lizenzen wurden gelöscht.";
    public static String navigationType = "Navigationstyp";
    public static String sendErrorFile = "Fehlerdatei senden";
    public static String gpsManagementError = "0007 Open GpsManagementDialog failed!";
    public static String reloadMapPathError = "0062 reload() - requires a valid mMapPath!";
    public static String programRightsError = "0123 Bitte Programmrechte vor dem Start setzen!\n Hinweise dazu findest Du unter www.mapvendor.example/rights.shtml \n\nProgramm beenden?";
    public static String operationFailedError = "0177 Operation fehlgeschlagen!";
    public static String myAccountLabel = "Mein Konto";
    public static String heightGainPerHourHelp = "Dieser Wert zeigt den Höhengewinn pro Stunde";
    public static String smsServiceNotice = "Diese Funktion benötigt das ApemapService mit SMS-Rechten um deine Nachrichten zu versenden zu können, installieren? (wenn ja, muss ape@map anschließend neu gestartet werden)";
    public static String downloadLayer = "Layer herunterladen";
    public static String waitingLabel = "Warten...";
    public static String deleteUnusedOnlineMaps = "Nicht verwendete online Karten jetzt löschen, (Hinweis: das kann etwas dauern)?";
    public static String fileNameLabel = "Dateiname";
    public static String powerSaveHelp = "Der Energiesparmodus ist am Handy aktiv, in diesen Modus kann das GPS Abweichungen haben.";
    public static String localDistanceCalc = "Lokale Distanzberechung";
    /**
     * Three entries from never at index 0, through 'Wenn kein Track' at 1, to always at 2, so the
     * index grows with how often the save happens.
     */
    public static String whenToSaveOptions[] = {"Nie", "Wenn kein Track", "Immer"};
    public static String navMessagesLabel = "Navigationsnachrichten, ...";
    public static String turquoiseLabel = "Türkis";
    public static String continueOldTrack = "Oder alten Track fortsetzen";
    public static String addVectorMap = "Vektorkarte hinzufügen";
    public static String heightLabel = "Höhe";
    public static String mapOnOff = "Karte ein/aus";
    public static String helpCall = "Hilferuf";
    public static String editTrackDots = "Bearbeite Track...";
    public static String licenseResetHelp = "Wenn du diese Eigenschaft auf \"ein\" setzt werden alle Karten Lizenzen gelöscht und du kannst Sie von einem anderen Handy neu anfordern.";
    public static String noneLabel = "Keine";
    public static String problemInfoHelp = "Wenn's Probleme gibt, dann sende uns diese Info mit einer kurzen Beschreibung";
    public static String trackManagementError = "0008 Open TrackManagementDialog failed!";
    public static String mapDescriptorRsError = "0063 Write MapDescriptor to RS failed";
    /**
     * Puts two '@' marks around an 'x'; with 2048 in both places the limit reads '2048x2048'. The
     * '\n' moves the limit sentence onto its own line.
     */
    public static String mapTooLargeError = "0124 Karte zu groß!\nNicht kommerzielle Version ist beschränkt auf Karten der Größe @x@.";
    public static String tooManyDownloads = "0178 Es versuchen gerade zu viele Benutzer Karten-Dateien herunterzuladen, bitte probiere es etwas später noch einmal.";
    public static String syncLoginLabel = "Anmeldung und Datensychronisation";
    public static String heightLossPerHour = "Höhenverlust / Stunde (m/h)";
    public static String quickCommandsLabel = "Schnell-Befehle";
    public static String poisLabel = "Pois";
    public static String importantLabel = "Wichtig";
    public static String top50NoOffline = "Top50 Karten unterstützen das offline speichern nicht.";
    public static String nextLabel = "Weiter";
    public static String explorerLabel = "Explorer";
    public static String distanceWorkaround = "Workaround für fehlerhafte Berechnung der Distanz im Handy OS oder der Firmware";
    public static String largeFontLabel = "Große Schrift";
    public static String soundsConfig = "Festlegen der verwendeten Sounds";
    public static String lightTurquoiseLabel = "Helltürkis";
    public static String selectionToggle = "Auswahl ein/aus";
    public static String downloadVectorMap = "Vektorkarte herunterladen";
    public static String newValueLabel = "Neuer Wert";
    public static String closeMapToggleHelp = "Schließt die Karte wenn geöffnet und umgekehrt";
    public static String messageTooLong = "Nachricht zu lange! ";
    public static String reverseTrackDirection = "Track-Richtung umkehren";
    public static String licensesLabel = "Lizenzen";
    public static String noneLabel2 = "Keine";
    public static String pcUsbConnection = "PC Verbindung über USB";
    public static String nmsManagementError = "0009 Open NmsManagementDialog failed!";
    public static String noValidMapDescriptorId = "0064 No valid MapDescriptor id";
    public static String licenseExpiredError = "0125 Deine Lizenz für ape@map ist abgelaufen, bitte hole dir eine neue version von www.mapvendor.example!";
    /**
     * Ends in 'Fehler: ' with a trailing blank, so an appended error detail stays separated from
     * the colon.
     */
    public static String downloadErrorText = "0179 Beim Download ist ein Fehler aufgetreten. Bitte probiere es noch einmal, wenn der Fehler bestehen bleibt, wende dich bitte an support@mapvendor.example. Fehler: ";
    public static String emailLabel = "Email";
    public static String heightLossPerHourHelp = "Dieser Wert zeigt den Höhenverlust pro Stunde";
    public static String commandsOnMapHelp = "Befehle für schnelleren Zugang direkt auf der Karte einblenden";
    public static String threeDLabel = "3D";
    public static String threeDProRequired = "Für die 3D Ansicht ist \"ape@map Pro\" erforderlich.";
    public static String newFolderLabel = "Neuer Ordner";
    public static String googleMapsNoOffline = "Google Karten unterstützen das offline speichern nicht.";
    public static String tmobileAustrianMap = "T-Mobile AustrianMap Aktion\nDiese Karte können Sie bis zum @ frei nutzen.";
    public static String questionLabel = "Frage";
    public static String trackPreTrack = "Track Vorspur";
    public static String largeFontHelp = "Wenn aktiv, werden größere Schriften verwendet";
    public static String displaySettingsHelp = "Displayausrichtung, Beleuchtung, Farbe, ...";
    public static String yellowGreenLabel = "Gelbgrün";
    public static String addWaypointLabel = "Wegpunkt hinzufügen";
    public static String mapUpdating = "Karte wird aktualisiert...";
    public static String appDirectoryLabel = "Anwendungs Verzeichnis";
    public static String trackOnOff = "Spur ein/aus";
    public static String asHelpCall = "Als Hilferuf";
    public static String addTrackToActive = "Track zu aktiven Track hinzufügen";
    public static String licenseInfoEntry = "Informationen welche Lizenzen aktiv sind und Eingabe von Lizenzen";
    public static String turnLeftLabel = "Links abbiegen";
    public static String usbMtpHelp = "Verbinden Sie ihr Mobile via USB Kabel mit dem PC. Stellen Sie gegebenenfalls auf MTP Verbindung um. Mehr Infos finden unter Dokumentation & Funktionen.";
    public static String openPropertiesError = "0010 Open PropertiesDialog failed!";
    public static String loadMapDescriptorRsError = "0065 Load MapDescriptor from RS failed";
    public static String openMapAtlasError = "0128 Öffnen der Karte \"@\" aus Atlas fehlgeschlagen!";
    public static String invalidCoordinateError = "0180 Ungültige Koordinate!";
    public static String passwordLabel = "Passwort";
    public static String timeHmsLabel = "Zeit (h:m:s)";
    public static String notVisibleLabel = "Nicht sichtbar";
    public static String toursLabel = "Touren";
    public static String currentMapLicenseNeeded = "Für die Aktuelle Karte ist eine Lizenz erforderlich.";
    public static String existingFolderLabel = "Bestehender Ordner";
    public static String vectorOfflinePackageOnly = "Vektorkarten unterstützen für offline nur den Paket Download.";
    public static String teleringAustrianMap = "Telering AustrianMap Aktion\nDiese Karte können Sie bis zum @ frei nutzen.";
    public static String deleteQuestion = "Willst du \"@\" wirklich löschen?";
    public static String toggleTrackPreview = "De-/Aktiviert die Trackvorspur";
    public static String autoPositionLabel = "Auto-Position";
    public static String bodyDataHelp = "Größe, Geschlecht, Alter, Gewicht, ...";
    public static String purpleLabel = "Lila";
    public static String addNewWaypoint = "Einen neuen Wegpunkt hinzufügen";
    public static String externalLicenseImported = "Die externe Lizenz wurde importiert.";
    public static String appDirectoryTitle = "Anwendungs Verzeichnis";
    public static String trackDisplayToggleHelp = "Blendet die Spur ein bzw. wieder aus.";
    public static String nmsTemplateLabel = "NMS-Vorlage";
    public static String startEndTime = "Start- und Endzeit";
    public static String enterLicenseLabel = "Lizenz eingeben";
    public static String turnLeftHint = "Hinweis links abzubiegen";
    public static String downloadOfflineVector = "Download von offline Karten und Vektorkarten";
    public static String aboutDialogError = "0011 Open AboutDialog failed!";
    public static String reloadFailedError = "0066 Reload failed!";
    /**
     * Splits into two lines with '\n' and quotes the settings path as three quoted steps joined by
     * '=>'; nmsSettingHelp names the same setting.
     */
    public static String noNmsServerError = "0129 Kein verfügbarer NMS Server!\nBitte unter \"Einstellungen\" => \"Kommunikation\" => \"NMS verwenden\" auf \"ein\" setzen!";
    public static String closeEditModeError = "0181 Bitte vor dem Öffnen eines Tracks den Edit Modus beenden.";
    public static String nextButton = "Weiter";
    public static String elapsedTimeHelp = "Dieser Wert zeigt die verstrichene Zeit seit dem Start der Statistikaufzeichnung.";
    public static String leftLabel = "Links";
    public static String copyrightNotice = "(c) Example Vendor, all rights reserved";
    public static String languageCodeDe = "DE";
    public static String entriesLabel = "Einträge";
    public static String threeDNoOffline = "3D Karten unterstützen offline speichern nicht.";
    public static String mapPositionCoords = "Kartenposition mit Koordinaten";
    public static String createDirectoryLabel = "Erzeuge Directory";
    /**
     * Three entries; trackNavArrowHelp quotes 'Ein' and 'Ein (mit Fadenkreuz)' in escaped quotes,
     * with a blank before the parenthesis that the entry at index 1 does not have.
     */
    public static String navigationPointerOptions[] = {"Ein", "Ein(mit Fadenkreuz)", "Aus"};
    /**
     * The figure of 16 seconds is written into the text, so it has to be edited by hand if the
     * delay used by the program is ever changed.
     */
    public static String crosshairAutoHelp = "Wenn aktiv, wird nach 16 Sekunden ohne Benutzer-Interaktion das Fadenkreuz aktiviert und die Karte mit der aktuellen Position mitgeführt.";
    public static String personalDataLabel = "Persönliche Daten";
    public static String darkBlueLabel = "Dunkelblau";
    public static String sendErrorFileAction = "Fehlerdatei senden";
    public static String otherCommandsLabel = "Sonstige-Befehle";
    public static String startAction = "Start";
    public static String crosshairToggle = "Fadenkreuz ein/aus";
    public static String addressSearchColon = "Adressensuche:";
    public static String mirrorTrackLabel = "Aktuellen Track spiegeln.";
    public static String noLicensesFound = "Keine Lizenzen gefunden.";
    public static String turnRightLabel = "Rechts abbiegen";
    public static String offlineDownloadNote = "Offline Karten und Vektorkarten Downloads finden Sie im Festplattensymbol unter 'Karten speichern:Gesamt'.\nDer Download großer Karten (über 1GB) kann über mehrere Stunden dauern, abgebrochene Downloads können später fortgesetzt werden.";
    public static String unknownDirectoryError = "0012 NavBrowserApplication.getDirectory(\"@\") Unkown directory!";
    public static String tiledImageFilenameError = "0067 Filename \"@\" isn't parseable for tiled image - ";
    public static String licenseManagerError = "0130 Erzeugen des LicenseManager fehlgeschlagen!";
    public static String waypointSourceDeleteError = "0182 Wegpunkt kann nicht gelöscht werden, da er von einer vordefinierten Quelle stammt (online oder vorgeladene Wegpunktdatei)";
    public static String loginLabel = "Anmelden";
    public static String paceLabel = "Tempo (min/km)";

    public static String rightLabel = "Rechts";
    public static String openScienceMapNotice = "This software contains the OpenScienceMap library and map data of OpenStreetMap.\n";
    public static String germanLabel = "Deutsch";
    public static String entryLabel = "Eintrag";
    public static String mapOpenFailed = "Karte konnte nicht geöffnet werden";
    public static String manualWorldCoords = "Manuelle Eingabe von Welt-Koordinaten";
    public static String nameField = "Name";
    public static String trackNavArrow = "Track Navigationspfeil";
    public static String androidHeightFilter = "Android Höhenfilter";
    /**
     * Four entries from thin at index 0 to very thick at 3; lineWidthHelp is the matching help
     * sentence.
     */
    public static String lineWidthOptions[] = {"Schmal", "Normal", "Dick", "Sehr dick"};
    public static String menuLabel = "Menu";
    public static String loadMapsLabel = "Karten laden";
    public static String waypointCommands = "Wegpunkt-Befehle";
    public static String stopAction = "Stop";
    public static String crosshairToggleHelp = "Blendet das Fadenkreuz ein bzw. wieder aus.";
    public static String addressesColon = "Adressen:";
    public static String sendCurrentTrack = "Aktuellen Track versenden.";
    /**
     * Part of a family with invalidValueSmaller, invalidValueFormat and invalidValueError. With
     * "5" and "10" in its two '@' marks it reads 'Ungültiger Wert "5"! muss größer gleich "10"
     * sein.'
     */
    public static String invalidValueGreater = "Ungültiger Wert \"@\"! muss größer gleich \"@\" sein.";
    public static String turnRightHint = "Hinweis rechts abzubiegen";
    public static String aboutApeMapTitle = "Über ape@map";
    public static String deviceSearchTimeout = "0013 Device search timeout, timeoutvalue: @";
    public static String noTiledImages = "0068 No tiled images found";
    /**
     * Holds the code 0131 and nothing else, so showing it gives the user no words at all.
     */
    public static String bareErrorCode = "0131";
    public static String waypointPartOfTrackError = "0183 Wegpunkt kann nicht gelöscht werden, da er Teil eines Tracks ist, bitte editiere den Track und lösche den Punkt dann.";
    public static String newPasswordLabel = "Neues Passwort";
    public static String currentSpeedHelp = "Dieser Wert zeigt das aktuelle Tempo eines Benutzers an.";
    public static String viewToDialogLabel = "Ansicht -> Dialog";
    public static String ofLabel = "von";
    public static String loadingLabel = "Lade...";
    public static String folderLabel = "Ordner";
    public static String licenseMapLabel = "Lizenz Karte";
    public static String transactionLabel = "Transaktion";
    public static String fileExistsOverwrite = "Datei \"@\" existiert bereits!\n\nÜberschreiben?";
    public static String trackNavArrowHelp = "Bei \"Ein\" wird, wenn du einen Track geöffnet hast und deine aktuelle Position sich in der Nähe des Tracks befindet, statt dem Fadenkreuz der \"Track Navigationspfeil\" eingeblendet. Bei \"Ein (mit Fadenkreuz)\" wird der \"Track-Navigationspfeil\" zusätzlich eingeblendet.";
    public static String androidHeightFilterHelp = "Auf manchen Android Telefonen gibt es einen Fehler bei den Höhenwerten, dieser Filter versucht das zu korrigieren";
    /**
     * Four entries; sizeOptionsThree repeats the first three words in the same order, so indices 0
     * to 2 mean the same size in both arrays.
     */
    public static String sizeOptionsFour[] = {"Klein", "Normal", "Groß", "Sehr Groß"};
    public static String chooseColorLabel = "Farbe auswählen";
    public static String historyLabel = "Verlauf";
    public static String waypointOperations = "Wegpunkt Operationen";
    public static String pluginsActive = "Folgende Plugin(s) aktiviert:";
    public static String rotateMapAction = "Karte drehen";
    public static String synchronizeLabel = "Synchronisieren";
    public static String startExternalNavigation = "Started ein extenes Strassennavi mit Zielpunkt zum Track";
    /**
     * Counterpart of invalidValueGreater: the second '@' is the bound the value must stay under,
     * while there it is the bound the value must reach or pass.
     */
    public static String invalidValueSmaller = "Ungültiger Wert \"@\"! muss kleiner als \"@\" sein.";
    public static String firstTurnLeft = "1. Links abbiegen";
    public static String versionInfos = "Versionsinfos";
    public static String friendlyNameError = "0014 Failed to get FriendlyName";
    public static String pathMissingError = "0069 Path doesn't exist";
    public static String noLicenseMapError = "0132 Du hast noch keine Lizenz für \"@\" (Nr.@)!\n\nUm eine Lizenz zu erhalten musst du eine Lizenz anfordern (via SMS).\nLizenz jetzt anfordern?";
    public static String noFavoritesFolderError = "0184 Kein Favoriten Ordner ausgewählt.";
    public static String enterPhoneEmail = "Email deines Telefons eintragen";
    public static String avgPaceLabel = "Durch.Tempo (min/km)";
    public static String viewToFunctionBar = "Ansicht -> Funkionszeile";
    public static String compassMapOutOfArea = "Du hast eine Lizenz für die folgende Kompass Karte, befindest dich aber außerhalb des gültigen Bereiches: ";
    public static String repeatLabel = "Wiederholen";
    public static String currentFolderLabel = "Aktueller Ordner";
    public static String onlineMapLabel = "Online Karte";
    public static String transactionsLabel = "Transaktionen";
    public static String renameLabel = "Umbenennen";
    public static String useCompassLabel = "Kompass verwenden";
    public static String positionInfoHeader = "Positionsinfo in Kopfzeile";
    public static String sizeOptionsThree[] = {"Klein", "Normal", "Groß"};
    public static String defineColorLabel = "Farbe definieren";
    public static String historyEmpty = "Der Verlauf ist leer.";
    public static String trackCommandsMenu = "Track-Befehle";
    public static String missingDependency = "Fehlende Abhängigkeit";
    public static String rotate90Help = "Karte um 90 oder 270 Grad drehen.";
    public static String quickCheckLabel = "Schnell prüfung";
    public static String startTimeLabel = "Startzeit";
    /**
     * The second '@' follows the exclamation mark without quotes, so it suits a free reason text,
     * while the first stays quoted.
     */
    public static String invalidValueFormat = "Ungültiger Wert \"@\"! @";
    public static String firstOfTwoLeftHint = "Links abbiegen die Erste von 2 Möglichkeiten.";
    public static String pcFtpConnection = "PC Verbindung über FTP";
    public static String createReaderError = "0015 createReader() - no service found!";
    public static String tiledImageMissingError = "0070 Tiledimage \"@\" dosen't exist.";
    public static String noLicenseError = "0133 Du hast noch keine Lizenz für \"@\"!\n\nDiese (freie) ape@map Version unterstützt keine  Lizenzen. Bitte besuche doch www.mapvendor.example und erfahre mehr.";
    public static String commandFailedError = "0185 Ausführen des Befehls \"@\" fehlgeschlagen.";
    public static String createAccountLabel = "Konto erstellen";
    public static String avgPaceHelp = "Dieser Wert zeigt das Durchschnittstempo eines Benutzers an.";
    public static String noProductFound = "Kein Produkt gefuden für '@'";
    public static String licensesOutOfArea = "Du hast Lizenzen für die folgenden Karten, befindest dich aber außerhalb des gültigen Bereiches: ";
    public static String internalStorageLabel = "Interner Speicher";
    public static String renameAction = "Umbenennen";
    public static String offlineMapLabel = "Offline Karte";
    public static String restoredSuccessfully = "erfolgreich wieder hergestellt";
    public static String newNameLabel = "Neuer Name";
    public static String magneticCompassHelp = "Wenn aktiv wird der magnetische Kompass deines Telefons verwendet, wenn du dich gerade nicht bewegst. Du erkennst, dass der magnetische Kompass verwendet wird, wenn der Kompass-Richtungspfeil statt blau hellgrün blinkt.";
    public static String positionInfoLineHelp = "Dadurch kannst du die aktuelle Position in der Informations-Zeile anzeigen lassen.";
    public static String trackColorLabel = "Trackfarbe";
    public static String currentColorLabel = "Aktuelle Farbe";
    public static String recentPlacesLabel = "Zuletzt gesuchte Orte, Touren, Positionen";
    public static String trackOpsLabel = "Track Operationen";
    public static String wrongVersionError = "Falsche Version, eventuell ist ein Update notwendg?";
    public static String showGpsInfo = "GPS-Info anzeigen";
    public static String completedSuccessfully = "Erfolgreich abgeschlossen";
    public static String endTimeLabel = "Endzeit";
    public static String invalidValueError = "Ungültiger Wert \"@\"!";
    public static String secondTurnLeft = "2. Links abbiegen";
    public static String networkTransferHelp = "Zum Übertragen von Daten über das Netzwerk (WLAN, Tethering).";
    public static String serviceSearchTimeout = "0016 Service search timeout, timeoutvalue: @";
    public static String loadImageError = "0071 loadImage failed!";
    public static String noLicenseOpenMap = "0134 Du hast noch keine Lizenz. Bitte öffne zuerst die dazugehörige Karte um eine Lizenz zu beantragen!";
    /**
     * Lists three steps, each on a new line starting with '- '; the last step quotes 'als
     * Schnell-Befehl', the text of asQuickCommand, so both must keep the same wording.
     */
    public static String quickOpenNoMap = "Dem Karten Schnell-Befehl ist noch keine Karte zugeordnet.\nUm eine Karte einem Schnell öffnen Befehl zu zuordnen:\n- Karten liste öffnen\n- Für die gewünschte Karte die Optionen öffnen (rechts neben der Karte)\n- 'als Schnell-Befehl' wählen.";
    public static String accountCreated = "Dein Konto wurde angelegt und dein Passwort an deine Email '@' geschickt.";
    public static String accountRemoved = "Dein Konto '@' wurde gelöscht.";
    public static String maxPaceLabel = "Max.Tempo (min/km)";
    public static String purchaseInProgress = "Ein Kauf ist bereits in Arbeit, bitte schließe diesen vorher ab.";
    public static String offlineMapsDownloaded = "Du hast die folgenden Offline-Karten heruntergeladen:@\n\nfür diese Offline-Nutzung benötigst du ape@map Pro.\n(mehr dazu unter www.mapvendor.example)";
    public static String internalAppStorage = "Interner App Speicher";
    public static String copyLabel = "Kopieren";
    public static String online3DMap = "Online 3D Karte";
    public static String notRestored = "nicht wieder hergestellt";
    public static String activateProducts = "Die folgenden Produkte aktivieren: @";
    public static String perspectiveView = "Perspektivische Darstellung";
    public static String trackDirectoryLabel = "Trackverzeichenis App / apemap";
    public static String trackColorHelp = "Farbe mit der der gerade geöffnete Track auf der Karte eingezeichnet wird.";
    public static String colorNameLabel = "Farbname";
    public static String clearAllLabel = "Alle löschen";
    public static String searchCommands = "Such-Befehle";
    public static String unknownError = "Unbekannter Fehler";
    public static String noPlaceData = "Keine Ortsdaten vorhanden!";
    public static String allUpToDate = "Alles aktuell";
    public static String changeActivity = "Aktivität ändern";
    public static String commandsKeys = "Befehle/Tasten";
    public static String secondOfTwoLeftHint = "Links abbiegen die Zweite von 2 Möglichkeiten.";
    public static String networkTransferHotspot = "Zum Übertragen von Daten über das Netzwerk (WLAN, Persönlicher Hotspot).";
    public static String gpsConnectError = "0017 Verbinden mit GPS fehlgeschlagen!";
    public static String mapAnchorError2 = "0072 set map Anchor failed!";
    public static String licenseRequestError = "0135 Senden der Lizenz Anforderung fehlgeschlagen!";
    public static String hardwareIdUnsupported = "0187 Hardware ID wird auf deinem Gerät nicht unterstützt.";
    public static String changePasswordLabel = "Passwort ändern";
    public static String maxSpeedHelp = "Dieser Wert zeigt das maximale Tempo eines Benutzers an.";
    /**
     * Ends with '(Code: ' and no closing parenthesis, so the sentence reads complete only after a
     * code and a ')' are appended.
     */
    public static String productAlreadyLicensed = "Für dieses Produkt ist auf deinem Telefon bereits eine Lizenz aktiv, ein Kauf ist nicht nötig. (Code: ";
    public static String loading3DData = "Lade 3D Daten...";
    public static String sdCardLabel = "SD Karte";
    public static String cutLabel = "Ausschneiden";
    public static String sizeLabel = "Größe";
    public static String licenseCodeLabel = "Du hast eine Lizenz, dein Code:";
    public static String importedSuccessfully = "Erfolgreich eingespielt:";
    /**
     * Declared without a value, so it stays null until code assigns an array.
     */
    public static String[] reservedLabels5;

    /**
     * Explains both entries of directoryOptions by their exact words, so the array and this help
     * must change together.
     */
    public static String directoryHelp = "Bei apemap wir das Verzeichnis 'apemap/tracks' verwendet, welches auch bei einer Deinstallation erhalten bleibt. Bei App wir das Anwedungsverzeichnis verwendet.";
    public static String courseColorLabel = "Kursfarbe";
    public static String newColorLabel = "Neue Farbe";
    public static String extendedSearch = "Erweiterte Suche";
    public static String threeDCommands = "3D-Befehle";
    public static String requestAccessError = "RequestAccess fehlgeschlagen. Prüfe logcat für Details.";
    public static String selectMapLabel = "Karte auswählen";
    public static String deleteRemoteLabel = "Lösche remote";
    public static String changeTrackSport = "Ändern der Sportart dieses Tracks";
    public static String executeCommandLabel = "Befehl ausführen";
    public static String firstTurnRight = "1. Rechts abbiegen";
    public static String ftpSyncHelp = "Der Datenabgleich funktioniert nur, wenn dein PC und dein Handy über ein Wlan miteinander verbunden sind.\nDu kannst nun auf dein Handy über FTP unter folgender Adresse zugreifen:";
    public static String emulatorConnectError = "0018 Connect to GPS emulator failed!";
    public static String nmsUnknownMimeError = "0073 NMS Unbekannter MimeType: \"@\"";
    public static String noLicenseFound = "0136 Keine Lizenz gefunden!";
    public static String hexDigits = "3335333136343035333432333831373335333136";
    public static String passwordChanged = "Passwort geändert.";
    public static String courseAngleLabel = "Kurs-Winkel (Deg)";
    public static String priceNotDownloaded = "Für dieses Produkt konnte der Preis nicht heruntergeladen werden, hast du eine Internetverbindung?";
    public static String pairLabel = "koppeln";
    public static String apeMapInfos = "ape@map Infos";
    public static String pasteLabel = "Einfügen";
    public static String sizeWorldwide = "Größe weltweit";
    public static String priceLabel = "Preis";
    public static String noProductsSelected = "Keine Produkte ausgewählt!";
    public static String threeDCache = "3D Karten Cache";
    /**
     * Two entries, 'App' at 0 and the folder name at 1; directoryHelp describes each one.
     */
    public static String directoryOptions[] = {"App", "apemap"};
    public static String courseColorHelp = "Farbe mit der der Kurs mithilfe eines Pfeiles dargestellt wird.";
    public static String infoLine1 = "Infozeile 1";
    public static String localSearchOffline = "Lokal suchen (ohne Netz)";
    public static String vectorCommands = "Vektor-Befehle";
    public static String channelUnavailable = "Kanal nicht verfügbar.";
    public static String noMapsLabel = "Keine Karten vorhanden";
    public static String fetchLabel = "Hole";
    public static String assignKeyLabel = "Taste zuweisen";
    public static String firstOfTwoRightHint = "Rechts abbiegen die Erste von 2 Möglichkeiten.";
    /**
     * Begins with '\n', so when appended to another text it starts on its own line.
     */
    public static String foregroundNote = "\nHinweis: Die Applikation muss im Vordergrund bleiben, sonst trennt das Telefon die Verbindung. (Automat. Bildschirm Abschalten ist daher deaktiviert)";
    public static String disconnectError = "0019 Trennen vom GPS Gerät fehlgeschlagen!";
    public static String nmsSenderNotInit = "0074 NMS Sender isn't initialized";
    public static String licenseReleaseError = "0137 Lizenzen Freigabe fehlgeschlagen.\nBitte wende dich an support@mapvendor.example";
    public static String statisticsLabel = "Statistik";
    public static String forgotPasswordLabel = "Passwort vergessen?";
    public static String courseAngleHelp = "Dieser Wert zeigt den aktuellen Kurs-Winkel an.";
    public static String waitingPayment = "Warte auf Bezahlung...";
    public static String uncoupleLabel = "entkoppeln";
    public static String cancelLabel = "Abbrechen";
    public static String sendLabel = "Versenden";
    public static String mapGroupLabel = "Karten Gruppe";
    public static String buyLabel = "Kaufen";
    /**
     * Holds two '@' marks split by 'von' after a line break; with 2 and 3 in them the second line
     * reads '2 von 3'.
     */
    public static String activatedDevicesCount = "Anzahl der aktivierten Geräte:\n@ von @";
    public static String switchTo3DFast = "Umschalten auf 3D Karten erfolgt sehr schnell";
    public static String newTrackDirectory = "Neues Trackverzeichenis";
    public static String trailColorLabel = "Spurfarbe";
    public static String infoLine2 = "Infozeile 2";
    public static String onlineSearchWithNetwork = "Online suchen (mit Netz)";
    public static String trackCommands = "Track Befehle";
    public static String antServiceMissing = "Eine für ANT+ notwendiges Service fehlt.";
    public static String mapsTitle = "Karten";
    public static String sendButton = "Sende";
    public static String endLabel = "Beenden";
    public static String removeKeyLabel = "Taste entfernen";
    public static String secondTurnRight = "2. Rechts abbiegen";
    public static String startingServer = "Starte Server...";
    public static String gpsSearchError = "0020 Suche nach GPS Geräten fehlgeschlagen!";
    public static String loadNmsStore = "0075 Lade NMS store @";
    public static String licenseReleaseMaxError = "0138 Lizenzen Freigabe fehlgeschlagen.\nMax Anzahl erreicht.\nBitte wende dich an support@mapvendor.example";
    public static String statisticsValues = "Statistik-Werte";
    public static String showPasswordLabel = "Passwort anzeigen";
    public static String likeApeMapText = "ape@map gefällt Dir?\nWir würden uns über Deine Bewertung sehr freuen!";
    public static String wantProductPrompt = "Wollen Sie das Produkt";
    public static String heartRateUnpaired = "<Pulsgurt nicht gekoppelt>";
    public static String okLabel = "Ok";
    public static String sendToLabel = "Senden an...";
    public static String heightDataLabel = "Höhendaten";
    public static String moreInfoLabel = "Mehr Info";
    public static String activatableNewDevice = "Auf neuem Gerät aktivierbar bis:\n @";
    /**
     * The range 50 to 200 is only stated in the label; nothing in this class keeps a value inside
     * it.
     */
    public static String heightFactorPercent = "Höhen-Faktor in % (50-200)";
    public static String filterTrackLabel = "Track filtern";
    public static String trackLineColorHelp = "Farbe mit der die Spur bzw. der gerade aufgezeichnete Track auf der Karte eingezeichnet wird.";

    public static String searchSatellites = "Suche Satelliten...";
    public static String inMapPackage = "Im Kartenpaket";
    public static String variousTrackCommands = "Verschiedene Track Befehle";
    public static String antPluginInstall = "Bitte installiere das ANT+ Plugins Service oder aktualisiere es.";
    public static String enterLabel = "Enter";
    public static String deleteShortLabel = "Lösche";
    public static String takeTrackLabel = "Spur übernehmen";
    public static String informationLabel = "Information";
    /**
     * Copies the reference informationLabel holds when the class is initialized. Assigning
     * informationLabel later does not change this field, and the source must be declared above
     * this line, since a simple-name reference to a later static field in an initializer does not
     * compile.
     */
    public static String informationTitle = informationLabel;
    public static String secondOfTwoRightHint = "Rechts abbiegen die Zweite von 2 Möglichkeiten.";
    public static String noValidNetwork = "Kein gültiges Netzwerk";
    public static String propertyStringError = "0022 Property \"@\" expects a String as argument!";
    public static String nmsStorageError = "0076 Speicher NMS @";
    public static String licenseReleasedMessage = "0139 Lizenz erfolgreich freigegeben.\nSie können die Lizenz nun von einem anderen Telefon anfordern!";
    public static String statisticsValueLabel = "Statistik Werte";
    public static String newPasswordSent = "Ein neues passwort wurde an deine Email '@' geschickt.";
    public static String rateNowLabel = "Jetzt bewerten";
    public static String buyQuestion = "kaufen?";
    /**
     * Shares the '@ (...)' shape with connectedLabel and notConnectedLabel, so the same value can
     * be dropped into whichever state text applies.
     */
    public static String connectingFormat = "@ (verbinde...)";
    public static String yesLabel = "Ja";
    public static String sendViaEmail = "Verschicken mit Email und anderen APPs";
    public static String moreLabel = "Mehr...";
    public static String notAvailable = "Nicht verfügbar";
    public static String licenseCodeFormat = "Lizencode: @";
    public static String mountainHeightChange = "Damit kann die Berghöhe künstlich geändert werden";
    public static String filterExplanation = "Der Filter eliminiert fehlerhafte Punkte beim Aufzeichnen eines Tracks. Bei Geräten mit schlechtem GPS kann das auch dazu führen, dass zu viele Punkt verworfen werden, so dass es sinnvoll sein kann den Filter zu deaktivieren.";
    public static String positionPointColor = "Positionspunktfarbe";
    public static String gpsDisabled = "GPS ist deaktiviert.";
    public static String navigateToStart = "Zum Startpunkt navigieren";
    public static String normalLabel = "Normal";
    public static String openPlayStoreQuestion = "Möchtest du jetzt den \"Google Play Store\" öffnen um es zu installieren?";
    public static String reloadLabel = "Neu Laden";
    public static String syncNowLabel = "Jetzt synchronisieren";
    public static String autoLabel = "Auto";
    public static String pressKeyLabel = "Bitte Taste Drücken";
    public static String slightlyLeftHint = "leicht links halten";
    public static String noValidNetworkFound = "Es wurde kein gültiges Netzwerk gefunden, wahrscheinlich ist dein Telefon nicht mit einem WLan verbunden.";
    public static String propertyNotFoundError = "0023 Property \"@\" not found!";
    public static String nmsStoreOpenError = "0077 Konnte NMS store nicht öffnen";
    public static String groupControlError = "0140 Start Gruppen Kontrolle fehlgeschlagen!";
    public static String statisticsSetting = "Statistik Einstellung";
    public static String logoutLabel = "Abmelden";
    public static String displayPriorityLabel = "Anzeige-Priorität (Reihenfolge)";
    public static String priceColon = "Preis:";
    public static String connectedLabel = "@ (verbunden)";
    public static String noLabel = "Nein";
    public static String sendItem = "Senden";
    public static String showLabel = "Anzeigen";
    public static String purchaseInProgressNote = "Ein Kauf ist gerade in Arbeit, bitte schließen den Kauf vorher ab!";
    public static String gettingLicenses = "Hole Lizenzen...";
    public static String threeDBeta = "3D beta";
    public static String newTrackOnRestart = "Neuen Track bei Neustart verwenden";
    public static String centerColorHelp = "Farbe mit der der Mittelpunk auf der Karte eingezeichnet wird.";
    /**
     * Ends in 'als' after a '\n' with no trailing blank, so a name appended directly would run
     * into that word.
     */
    public static String trackRecordingEnded = "Track-Aufzeichnung beendet.\nTrack gespeichert als";
    public static String startNavApp = "Started eine Navigations App mit dem Startpunkt des geöffneten Tracks";
    public static String default3DStyle = "Standard 3D-Kartenstil";
    public static String hrDevicesLabel = "HR Geräte";
    public static String upLabel = "Rauf";
    public static String addressLabel = "Adresse:";
    public static String wheelLabel = "Rad";
    public static String keyLabel = "Taste";
    public static String slightlyLeftHint2 = "Hinweis leicht links zuhalten";
    public static String onlineKeyInput = "Eingabe für Onlineschlüssel";
    public static String noReaderError = "0024 createReader - No reader found.";
    public static String positioningError = "0078 Positionieren fehlgeschlagen!";
    public static String firstStartNotice = "0141 Du startest ape@map nun zum ersten Mal.\nIm Folgenden wirst du von deinem Telefon gefragt, ob du verschieden Zugriffe erlauben willst.\nBitte immer mit \"Ja\" bzw. \"Ja immer\" antworten.";
    public static String statisticsManagement = "Statistik Verwaltung";
    public static String enterEmailPrompt = "Bitte Email eintragen!";
    public static String priorityValue = "Prioritätswert";
    public static String paymentFailed = "Bezahlung fehlgeschlagen!";
    public static String notConnectedLabel = "@ (nicht verbunden)";
    public static String laterLabel = "Später";
    public static String standardVersion = "Standard Version";
    public static String asDestination = "Als Zielpunkt";
    public static String productNotLoaded = "Produkt nicht geladen, Netzwerkfehler?";
    public static String generalLabel = "Allgemein";
    public static String threeDWeakPhones = "3D für (schwächere) Handys freischalten. Funktion ist NICHT garantiert, kann einen Absturz der App verursachen.";
    public static String newTrackAtStart = "Es wird ein neuer Track beim Start angelegt, wenn beim Beenden ein Track in Aufzeichnug war";
    public static String pointerColorLabel = "Zeigerfarbe";
    public static String chooseTrackNames = "Tracknamen wählen";
    public static String saveAction = "Speichern";
    public static String slopesLabel = "Steigungen";
    public static String searchingDevices = "Suche nach Geräten...";
    public static String downloadLabel = "Download";
    public static String nameColon = "Name:";
    public static String hikingLabel = "Wandern";
    /**
     * The key names in capitals match upLabel, downLabel, leftLabel, rightLabel and
     * selectionLabel, so renaming one of those labels leaves this text naming the old word.
     */
    public static String keysExplanation = "Die Tasten RAUF,RUNTER,LINKS,RECHTS und AUSWAHL können nicht mit anderen Funktionen belegt werden.\nBitte eine andere Taste wählen.";
    public static String slightlyRightHint = "leicht rechts halten";
    public static String onlineMapKeyHelp = "Manche Online Karten benötigen zur richigen Darstellung einen eigen Kartenschlüssel den man mittels Benutzer Registrierung bei den jeweiligen Kartenanbieter bekommen kann.";
    public static String gpsReceiverError = "0025 GpsReceiver creation propertie(s) failed! @";
    public static String nmsSendError = "0079 NMS Send Error";
    public static String profileLoadFailed = "0142 Profil laden fehlgeschlagen!";
    /**
     * Measured in seconds; statisticsPageSpeedHelp is the matching help sentence.
     */
    public static String pageChangeSpeed = "Seitenwechselgeschwindigkeit ( s )";
    public static String enterPasswordPrompt = "Bitte Passwort eintragen!";
    public static String displaySizeLabel = "Anzeigegrösse";
    public static String recordLabel = "Aufnehmen";
    public static String bluetoothDisabled = "Bluetooth ist deaktiviert. Bitte aktiviere es unter Einstellungen / Verbindungen / Bluetooth.";
    public static String dontShowAgainLabel = "Nicht mehr Zeigen";
    public static String fullVersion = "Voll Version";
    public static String navigateToLabel = "Navigiere zu";
    public static String swissMapNorthWest = "SwissMap Nord-West";
    public static String mapsItem = "Karten";
    public static String shadowDistanceReduced = "Schattendistanz reduziert";
    public static String centerLabel = "Mittelpunkt";
    public static String navPointerColorHelp = "Farbe der Navigatonszeiger.";
    public static String dateOnlyLabel = "Nur Datum";
    public static String favoritesLabel = "Favoriten";
    public static String slopeInColors = "Steigung in Farben";
    public static String connectGattError = "connectGatt lieferte kein Ergebnis";
    public static String chooseFirstAreaPoint = "Ersten Punkt des Bereichs wählen.";
    public static String typeColon = "Typ:";
    public static String withRouting = "Mit Routing";
    public static String upButton = "Rauf";
    public static String slightlyRightHint2 = "Hinweis leicht rechts zuhalten";
    public static String incompleteDownloads = "Unvollständige Downloads";
    public static String alreadyConnectedError = "0026 Schon verbunden!";
    public static String nmsSaveError = "0080 NMS Save Error";
    public static String profileSaveFailed = "0143 Profil speichern fehlgeschlagen!";
    public static String statisticsPageSpeedHelp = "Dieser Wert lägt die Schnelligkeit der Seitenwechsel für die Statistikwerte in der Cockpitansicht fest.";
    public static String syncTracksLabel = "Tracks synchronisieren";
    public static String largeDisplayLabel = "Große Darstellung";
    public static String sourceLabel = "Quelle";
    public static String appDirNotFound = "Anwendungsverzeichnis wurde nicht gefunden.";
    public static String infoTitle = "Information";
    public static String chooseMapsDir = "Karten Verzeichnis wählen";
    public static String loadingMaps = "Lade Karten";
    public static String hikingSwissNorthWest = "Wanderkarte Schweiz 1:25.000 (Nord-West)";
    public static String trackLabel = "Track";
    public static String shadowDistanceHelp = "Reduzierte Schattendistanz für höhere Render-Performance";
    public static String pointModeHelp = "Legt den Modus für den Punkt auf der aktuellen Position fest.";
    public static String whistleDisplayLabel = "Displayaktivierung Pfeifen";
    public static String currentAddressHelp = "Aktuelle Adresse der momentanten Kartenposition";
    public static String yourFavorites = "Deine Favoriten";
    public static String shadowLabel = "Schatten";
    public static String disconnectedLabel = "Verbindung getrennt.";
    public static String chooseSecondAreaPoint = "Zweiten Punkt des Bereichs wählen.";
    public static String searchLabel = "Suche";
    public static String endPointsOnly = "Nur Punkte am Ende anfügen";
    public static String downLabel = "Runter";
    public static String sharpLeftHint = "scharf links abbiegen";
    public static String searchIncompleteDownloads = "Sucht nach unvollständigen Downloads";
    public static String protocolHandlerError = "0027 createProtocolHandler() - not implemented";
    public static String readGpsNullError = "0081 readGpsInformation() - mReader==null";
    public static String heliSendError = "0144 Senden an Heli fehlgeschlagen!";
    /**
     * Gives its unit in the label, as bodySizeLabel and ageLabel do; bodyWeightHelp says the value
     * feeds the calorie figure.
     */
    public static String bodyWeightLabel = "Körpergewicht ( kg )";
    public static String advancedLabel = "Erweitert";
    /**
     * With highRange, mediumRange and unimportantLabel these texts split 1 to 39 into four bands
     * of about ten, so a value of 25 falls under 'Hoch (20-29)' and 9 under the lowest band.
     */
    public static String veryHighRange = "Sehr hoch (30-39)";
    /**
     * The 30-second limit is written into the label itself.
     */
    public static String maxRecordingTime = "Max. Aufnahmezeit 30 Sekunden";
    public static String pressAgainCloses = "Bei nochmaligem drücken schließt sich apemap!";
    public static String errorLabel = "Fehler";
    public static String searchResultLabel = "Suchergebnis";
    public static String peakSearch3D = "3D Gipfelsucher";
    public static String swissMapNorthEast = "SwissMap Nord-Ost";
    public static String gpsLabel = "GPS";
    public static String framesPerSecOverview = "Frames/Sekunde (Übersicht)";
    public static String directionPointerItem = "Richtungszeiger";
    public static String whistleUnlockHelp = "Wenn eingeschaltet wird der Display durch Pfeifen entsperrt.";
    public static String dateAndAddress = "Datum + aktuelle Adresse";
    public static String addToFavorites = "Zu Favoriten hinzufügen";
    public static String realtimeShadows = "Echtzeit-Schatten";
    public static String noHeartRateService = "Kein Heart-Rate Service auf Gerät gefunden.";
    /**
     * Carries the area limit as '@' followed by 'km²', so with 10000 in its place it reads 'max
     * 10000 km²'.
     */
    public static String areaTooLarge = "Bereich zu groß (max @ km²)!";
    public static String newSearchLabel = "Neue Suche";
    public static String routingTurnInfo = "Beim Routing Abbiegeinfos einfügen";
    public static String leftItem = "Links";
    public static String sharpLeftHint2 = "Hinweis scharf links abzubiegen";
    public static String noIncompleteDownloads = "Keine unvollständigen Downloads gefunden";
    public static String threadStartedError = "0028 Thread was already started!";
    public static String invalidSentencesError = "0082 readGpsInformation - too many invalid sentences! @";
    public static String heliSendRestricted = "0145 Nur die Position von eingegangenen Nachrichten kann an den Heli gesandt werden!";
    public static String bodyWeightHelp = "Dieser Wert beinhaltet das Körpergewicht des Benutzers. Er wird für die Berechnung für die verbrauchten Kalorien benötigt.";
    public static String detailedLogging = "Detaillierte Protokollierung";
    public static String highRange = "Hoch (20-29)";
    public static String audioRecordingUnsupported = "Aufzeichnen von Audiodateien wird nicht unterstützt!";
    public static String lowStorageMessage = "Zu wenig Speicherplatz verfügbar.\nVerfügbar: @, benötigt: @";
    public static String selectionLabel = "Auswahl";
    public static String lastSearchResultHelp = "Das letzte Suchergebnis wird angezeigt, Ortssuche oder Tourensuche";
    public static String calibrateCompassHelp = "Bitte kalibrieren Sie den Kompass mit einigen 8er-Bewegungen und halten dann das Handy senkrecht!";
    public static String hikingSwissNorthEast = "Wanderkarte Schweiz 1:25.000 (Nord-Ost)";
    public static String communicationLabel = "Kommunikation";
    public static String framesReduceHelp = "Die Anzahl der Frames/sec kann für bessere Akkuleistung reduziert werden";
    public static String directionPointerHelp = "Legt den Modus für den Richtungszeiger (Oranger Pfeil in der Mitte) fest.";
    public static String whistleDetectionOn = "Pfeif-Erkennung eingeschaltet.";
    public static String mapsMenu = "Karten";
    public static String addFavoriteText = "Fügt den Eintrag zu deinen Favoriten hinzu";
    public static String peakSearchLabel = "Gipfelsucher";
    public static String servicesNotFetched = "Services konnten nicht abgerufen werden.";
    public static String changeAreaPoints = "Punkte für den Bereich ändern und speichern.";
    public static String clearInputLabel = "Eingabe Löschen";
    public static String autoShort = "autom.";
    public static String rightItem = "Rechts";
    public static String sharpRightHint = "scharf rechts abbiegen";
    public static String waypointsLabel = "Wegpunkte";
    public static String gpsConnectionFailed = "0029 Verbinden mit dem GPS fehlgeschlagen! Versuche: @\n\nBitte schalten Sie ihr Mobiltelefon aus und wieder ein und starten dann ape@map erneut.";
    public static String invalidHhmmss = "0083 Invalid hhmmss string: \"@\"";
    public static String noHeliNumber = "0146 Keine Heli TelefonNr zum Versenden vorhanden!";
    public static String bodySizeLabel = "Körpergröße ( cm )";
    public static String speedKmhLabel = "Geschw. (km/h)";
    public static String mediumRange = "Mittel (10-19)";
    public static String untilNow = "bisher:";
    public static String urlProcessingFailed = "URL Verarbeitung fehlgeschlagen!";
    /**
     * Mixes an English phrase in parentheses into a German text, after a '\n'.
     */
    public static String gpsDeviceSearchMessage = "Suche nach GPS Geräten\n(approx. 30 seconds)";
    public static String searchTermLabel = "Suchbegriff";
    public static String unlockLabel = "Freischalten";
    public static String swissMapSouthEast = "SwissMap Süd-Ost";
    public static String allSettings = "Alle Einstellungen";
    public static String framesNavigation = "Frames/Sekunde (Navigation)";
    public static String directionPointerCompass = "Richtungszeiger(Kompass)";
    public static String autoMapSwitch = "Autom. Kartenwechsel";
    public static String gpsItem = "Gps";
    public static String noFolderTop = "Kein Ordner (Top)";
    public static String peakViewHelp = "Ansicht zum Finden von Berggipfeln";
    public static String heartRateLabel = "HeartRate";
    public static String downloadSuccess = "Download erfolgreich:";
    public static String pageForward = "Vorblättern";
    public static String routingNote = "Achtung, die Option 'Mit Routing' funktioniert am besten unter Verwendung der Karten 'Open Street Map' oder 'Open Cycle Map'. In Verbindung mit anderen Karten stimmt das Routing nicht immer exakt.";
    public static String selectionItem = "Auswahl";
    public static String sharpRightHint2 = "Hinweis scharf rechts abzubiegen";
    public static String noWaypoints = "Keine Wegpunkte";
    /**
     * Holds two '@' marks, the index and the maximum; with 7 and 5 in them the tail reads 'bounds!
     * 7 max: 5'.
     */
    public static String coordinateDialogError = "0030 CoordinateDialog::addEntry() index out of bounds! @ max: @";
    public static String invalidDirectionChar = "0084 Invalid direction character: '@'";

    public static String licenseReleaseFailed = "0147 Lizenz freigeben fehlgeschlagen!";
    public static String bodySizeHelp = "Dieser Wert beinhaltet die Körpergröße des Benutzers. Sie wird für die Berechnung für die verbrauchten Kalorien benötigt.";
    public static String speedHelp = "Dieser Wert zeigt die aktuelle Geschwindigkeit eines Benutzers an.";
    public static String unimportantLabel = "Unwichtig (1-9)";
    public static String chooseLabel = "Auswählen";
    public static String noGpsReaderFound = "Kein GpsReader gefunden!";
    public static String helpLabel = "Hilfe";
    public static String customersAlsoBought = "Kunden kauften auch:";
    public static String hikingSwissSouthEast = "Wanderkarte Schweiz 1:25.000 (Süd-Ost)";
    public static String pluginsLabel = "Plugins";
    public static String deleteLicensesPhone = "Lizenzen vom Handy löschen";
    public static String compassPointerHelp = "Legt den Modus für den Kompass-Richtungszeiger (Oranger dreieckiger Pfeil am Kompasskreis) fest.";
    public static String autoMapSwitchHelp = "Führt zum automatischen Wechsel der Karte wenn bei der aktuellen Karte der Rand erreicht wird und eine andere Karte vorhanden ist, die den Bereich abdeckt.";
    public static String gpsOnOffExtended = "GPS ein/ausschalten, erweiterte Gps status informationen";
    public static String mapQuickCommand = "Karten Schnell-Befehl";
    public static String normalItem = "Normal";
    public static String typeLabel = "Typ";
    public static String downloadSummary = "Download Zusammenfassung:";
    public static String pageBack = "Zurückblättern";
    public static String computeRoute = "Route berechnen...";
    public static String menu1Label = "Menü1";
    public static String addNavPoint = "Nav.Punkt einfügen";
    public static String showWaypointList = "Anzeigen der Wegpunktliste";
    public static String invalidWidthError = "0031 Ungültige Breite: @";

    public static String trackSaveNullError = "0087 Track.save() - track name == null!";
    public static String noLicensesError = "0148 Keine Lizenzen vorhanden!";
    public static String ageLabel = "Alter ( J )";
    public static String maxSpeedKmh = "Max.Geschw. (km/h)";
    public static String threeDNotDirect = "3D Karten können nicht direkt geöffnet werden.";
    public static String recordAction = "Aufnehmen";
    public static String noGpsReaderSelected = "Kein GpsReader gewählt!";
    public static String helpConnectPc = "Hilfe, Verbinden mit dem PC";
    public static String productsLabel = "Produkte";
    public static String swissMapSouthWest = "SwissMap Süd-West";
    public static String displayItem = "Anzeige";
    /**
     * Explains the withoutActivation choice: the map is only preloaded and a detailed view needs
     * activation later.
     */
    public static String withoutActivationHelp = "Ohne Aktivierung wird die Karte für die Tour nur vorgeladen. Du kannst Sie dann später Aktivieren, ohne Sie erneut herunterladen zu müssen. Eine detaillierte Kartenansicht ist erst nach der Aktivierung möglich.";
    public static String heightCorrectionItem = "Höhenkorrektur";
    public static String gpsBackgroundOff = "Im Hintergrund GPS Deaktivieren";
    public static String trackManagement = "Track Verwaltung";
    public static String asQuickCommand = "als Schnell-Befehl";
    public static String standardMapStyle = "Standard Kartenstil";
    public static String currentValue = "Aktueller Wert";
    public static String noNetworkLabel = "Keine Netzwerkverbindung vorhanden";
    public static String placeNameLabel = "Ortsname";
    public static String heightDiagram = "Höhendiagramm";
    public static String menu2Label = "Menü2";
    public static String trackLengthLabel = "Track-Länge";
    public static String searchRadiusLabel = "Suchumkreis";
    public static String invalidLengthError = "0032 Ungültige Länge: @";


    public static String startTrackError = "0092 Start track failed!";
    public static String openTrackDocError = "0149 Track Dokument öffnen fehlgeschlagen!";
    public static String ageHelp = "Dieser Wert beinhaltet das Alter des Benutzers. Er wird für die Berechnung für die verbrauchten Kalorien benötigt.";
    public static String maxSpeedDescription = "Dieser Wert zeigt die max. Geschwindigkeit eines Benutzers an.";
    public static String no3DData = "Keine 3D Daten für diesen Bereich vorhanden!";
    public static String playLabel = "Abspielen";
    public static String gpsDeviceSearchFailed = "Suche nach GPS Geräten fehlgeschlagen!\nerror: ";
    public static String helpTitle = "Hilfe";
    public static String loadingProductInfo = "Lade Produkt-Info...";
    public static String hikingSwissSouthWest = "Wanderkarte Schweiz 1:25.000 (Süd-West)";
    public static String saveProfileLabel = "Profil speichern";
    public static String permanentBacklight = "Dauer-Beleuchtung";
    public static String useNmsLabel = "NMS verwenden";
    public static String gpsBackgroundHelp = "Wenn \"Ein\", wird das GPS ausgeschaltet, wenn du ape@map in den Hintegrund schaltest, sofern gerade kein Track aufgezeichnet wird oder keine Statistik läuft. Dadurch wird der Stromverbrauch reduziert, jedoch kann es dazu führen, dass es ein paar Sekunden dauert, bis die aktuelle Position wieder verfügbar ist, wenn du ape@map in den Vordergrund bringst.";
    public static String setTargetLabel = "Zielpunkt setzen";
    public static String myWaypoints = "Meine Wegpunkte";
    public static String hikingTrails = "Wanderwege";
    public static String overlaysLabel = "Overlays";
    public static String offlineNetworkMapsOnly = "Das offline Speichern ist nur bei Netzkarten möglich";
    public static String placeDirectory = "Ortsverzeichnis";
    public static String speedDiagram = "Geschwindikeitsdiagramm";
    public static String noKeyLabel = "Keine Taste";
    public static String trackHeightMeters = "Track-Höhenmeter";
    /**
     * Quotes a choice named 'nur vom Track' in escaped quotes; the list that offers it must use
     * the same words for this help to match.
     */
    public static String waypointRadiusHelp = "Suchumkreis für Wegpunkte (aus dem globalen Wegpunkt Speicher). Bei \"nur vom Track\" werden keine Punkte des globalen Wegpunktspeichers abgefragt. Bei großen Umkreisen kann dieser Wert die Performance negativ beeinflussen.";
    public static String addPointError2 = "0033 Add point failed!";
    public static String stopTrackError = "0093 Stop track failed!";
    public static String waypointDocError = "0150 Öffnen des Waypoint Dokuments fehlgeschlagen!";
    public static String autoPageChangeActivation = "Aktivierung von auto. Seitenwechsel";
    public static String minSpeedKmh = "Min.Geschw. (km/h)";
    /**
     * Lists the supported maps one per line with a '\n- ' prefix; a new entry needs the same
     * prefix to line up with the others.
     */
    public static String mapMode3DNotPossible = "Aktuelle Karte im 3D Modus nicht möglich.\nAktuelle 3D-Karten:\n- Kompass Wanderkarte,\n- Österreich/Südtirol,\n- Deutschland,\n- OpenStreetMap,\n- OpenCycleMap,\n- SwissMap.";
    public static String vibrateLabel = "Vibrieren";
    public static String attentionLabel = "Achtung";
    public static String restoreLabel = "Wiederherstellen";
    public static String austrianMap = "AustrianMap";
    public static String loadProfileLabel = "Profil laden";
    public static String backlightHelp = "Wenn \"Ein\" bleibt die Bildschirmbeleuchtung aktiv so lange ape@map im Vordergrund ist. Das erhöht jedoch den Akku-Verbrauch erheblich.";
    public static String nmsExplanation = "NMS ist die Kurzbezeichnung für (N)avigation (M)essage (S)ystem. Dabei handelt es sich um SMS Nachrichten die Ortskoordinaten enthalten. So können einfach Nachrichten mit Position verschickt und empfangen werden um z.B jemandem deine Position zu übermitteln.";
    public static String gpsLogging = "Gps Protokollierung";
    public static String setTargetHelp = "Setzt die aktuelle Position auf der Karte als Zielpunkt";
    public static String mapPrescaling = "Kartenvorskalierung";
    public static String hikingTrailsColors = "Wanderwege in Farben";
    public static String obstacleOverlays = "Verwalten, aktualisieren der Hindernis Overlays";
    public static String noTrackOpen = "Kein Track geöffnet!";
    public static String placeList = "Ortsliste";
    public static String heartDiagram = "Herzdiagramm";
    public static String trackCurrentlyOpen = "Track (aktuell geöffnet)";
    public static String wayHeightLabel = "Weg/Höhenmeter";
    /**
     * Declared without a value like the other reservedLabels arrays, so it is null until code
     * assigns one.
     */
    public static String[] reservedLabels6;
    public static String deleteFileError = "0034 Delete file failed!";
    public static String openTrackError = "0094 Open track failed!";
    public static String invalidUtmError = "0151 Ungültige UTM Coordinate!";
    public static String statsAutoChangeHelp = "Mit dieser Option kannst du den automatischen Wechsel der Statistikwerte aktvieren bzw. deaktivieren.";
    public static String minSpeedHelp = "Dieser Wert zeigt die min. Geschwindigkeit eines Benutzers an.";
    public static String threeDNotOnOs = "3D Karte auf diesem OS nicht verfügbar.";
    public static String resetButton = "Zurücksetzen";
    public static String confirmLabel = "Bestätige";
    public static String ignoreLabel = "Ignorieren";
    public static String activateLabel = "Aktivieren";
    public static String austrianMapTmobile = "AustrianMap T-Mobile";
    public static String fullDisplayLabel = "Ganzer Display";
    /**
     * Three entries from off at index 0 through '50%' to '100%'.
     */
    public static String percentOptions[] = {"Aus", "50%", "100%"};
    public static String useOwnContacts = "Eigene Kontakte verwenden";
    /**
     * Names the log file 'nmea.log' in escaped quotes, so the help only fits as long as that file
     * keeps this name.
     */
    public static String gpsErrorAnalysisHelp = "Dient der Fehleranalyse bei GPS Fehlern. Es werden alle Daten, die das GPS liefert, in die Datei \"nmea.log\" geschrieben.";
    public static String deleteTargetLabel = "Zielpunkt löschen";
    public static String mapsLocationDownload = "Karten/Ortsdaten herunterladen";
    public static String footBikePaths = "Fuß und Radwege";
    public static String updatingOverlays = "aktualisiere Overlays...";
    public static String vectorMapAlreadySelected = "Es wurde bereits eine Vektorkarte ( \"@\" ) in der freien ape@map Version ausgewählt (mit der Pro-Version sind alle Länder verfügbar)";
    public static String noHitsLabel = "Keine Treffer";
    public static String heightCurrentOfTotal = "Höhe (aktuelle von gesamt)";
    public static String trackRecording = "Track (in Aufzeichnung)";
    public static String speedLabel = "Geschwindigkeit";
    public static String autoOpenLabel = "automatisch  öffnen";
    public static String creatingDirError = "0035 Creating directory failed!";
    public static String trackEmptyError = "0095 Track is empty!";
    public static String noValueError = "0152 Kein Wert eingegeben!";
    public static String genderTitle = "Geschlecht";
    public static String avgSpeedKmh = "Durch. Geschw. (km/h)";
    public static String contentUpdated = "Inhalte wurden am Server aktualisiert und können ohne lokale Aktualisierung nicht mehr verwendet werden.\nJetzt aktualisieren?";
    public static String chooseAudioFile = "Audio Datei wählen";
    public static String resetPropertyQuestion = "Willst du diese Eigenschaft wirklich zurücksetzen?";
    public static String noteColon = "Hinweis:";
    public static String newerMapVersion = "Neuere Kartenversion unter 'Karte speichern: Web'";
    public static String hikingAustria = "Wanderkarte Österreich 1:50.000";
    public static String maxZoomLabel = "Maximale Zoomstufe";
    public static String functionBarHeight = "Funktions-Bar Höhe";
    /**
     * Lists 1/3 first and 1/4 second, while functionBarHeightHint names them the other way round;
     * code that reads the choice by index follows this array's order.
     */
    public static String[] functionBarHeightOptions = {"1/3 von Display", "1/4 von Display"};
    public static String nmsContactsHelp = "Dadurch hast du die Möglichkeit bei der Auswahl der Empfänger für eine NMS aus deiner Kontaktliste zu wählen.";
    public static String storageHardwareLabel = "Apemap Speicher und Hardware";
    public static String removeLastTarget = "Entfernt den zuletzt gesetzten Zielpunkt";
    public static String updateMaps = "Karten aktualisieren";
    public static String footBikeInColors = "Fuß und Radwege in Farben";
    public static String positionWithNetwork = "Position mit Netzwerk";
    public static String firstVectorMapFree = "Das erste gewählte Land als Vektorkarte ist in der ape@map Standard-Version frei (mit der Pro-Version sind alle Länder verfügbar)";
    public static String trackMgmtLabel = "Track Verwaltung";
    public static String timeCurrentOfTotal = "Zeit (aktuelle von gesamt)";
    public static String settingsShort = "Einst.";
    public static String timeLabel2 = "Zeit";
    public static String autoOpenWaypointsHelp = "Legt fest, ob Wegpunkte automatisch geöffnet werden sollen (siehe \"automatisch öffnen Distanz\")";
    public static String copyCutError = "0036 Copy/Cut failed!";
    public static String openTrackError2 = "0096 Open track failed!";
    public static String noDecimalSeparatorError = "0153 \"Im Koordinaten-Format \"DD:MM:SS\" kannst du kein Dezimaltrennzeichen verwenden, bitte verwende das Format \"DD:MM:SS.SSS\"";
    public static String genderDescription = "Dieser Wert beinhaltet das Geschlecht eines Benutzers.";
    public static String avgSpeedHelp = "Dieser Wert zeigt die Durchschnittsgeschwindigkeit eines Benutzers an.";
    public static String allRightsHelp = "Bitte alle Programm-Rechte auf 'erlauben' setzen! Falls dies nicht möglich ist, müssen die Rechte vor dem Programm-Start gesetzt werden (Hinweise dazu findest Du unter www.mapvendor.example/rights.shtml).";
    public static String downloadSuccessRestart = "Download erfolgreich, bitte ApeMap jetzt erneut starten!";
    public static String[] onOffOptions = {"Ein", "Aus"};
    /**
     * Named like a constant but, like every field here, not final, so any code can assign a new
     * text to it.
     */
    public static String CENTER_ERROR = "Zentrieren der Karte fehlgeschlagen!";
    /** The name of the track point that marks where the user stands. */
    public static String CURRENT_POSITION = "Aktuelle Position";
    public static String LOCATION_REQUEST = "Positionsanfrage";
    /** Compared by identity with the status line it was set to, so keep it one object. */
    public static String LOW_ACCURACY_HINT = "GPS Position ungenau!";
    public static String tileCountLabel = "Kacheln";
    /**
     * Same text as kmUnit in a separate field, so a change to one does not carry over to the
     * other.
     */
    public static String distanceUnit = "km";
    public static String errorInvalidSize = "Ungültige Größe der Kartenansicht!";
    public static String errorMap = "Fehler beim Anzeigen der Karte!";
    /**
     * Despite its name it holds the word 'Europa', not a two-letter code like languageCodeDe's
     * 'DE'.
     */
    public static String languageCodeEu = "Europa";
    public static String mapNotesHeader = "Hinweise:";
    /**
     * Paired with mapLevelOther as the two level labels of a map entry.
     */
    public static String mapLevelMain = "Hauptkarte";
    public static String mapLevelOther = "Teilkarte";
    public static String mapWellKnown = "Verlagskarte";
    public static String mapSize = "Größe:";
    /**
     * Alternative to mapSize, which ends in a colon for a following value, while this text stands
     * alone.
     */
    public static String mapSizeUnknown = "Größe unbekannt";
    // ---- the map screen's controls
    public static String accuracyLabel = "Genauigkeit";
    /**
     * Help sentence for the setting labelled autoPositionLabel.
     */
    public static String autoPositionHint = "Wenn aktiv, zentriert sich die Karte auf die aktuelle Position, sobald diese den sichtbaren Bereich verlässt.";
    public static String mapTypeTitle = "Kartentyp";
    public static String mapUnavailableTitle = "Karte nicht verfügbar";
    public static String mapNotLoadedText = "Diese Karte ist weder auf dem Gerät gespeichert noch online verfügbar.";
    public static String noMapText = "Für diesen Kartentyp ist keine Karte vorhanden.";
    /**
     * Ends in a trailing blank, so an appended figure stays separated from the word.
     */
    public static String progressText = "Fortschritt ";
    public static String trackingUnavailableText = "Die Aufzeichnung von Tracks ist ohne Lizenz nicht verfügbar.";
    public static String zoomingText = "Zoomen...";
    public static String applyLabel = "Übernehmen";
    // ---- store: the product list and the licence entry
    public static String MATCHING_PRODUCTS = "Passende Produkte";
    public static String OTHER_PRODUCTS = "Weitere Produkte";
    /**
     * Ends in a colon, ready for a count to follow.
     */
    public static String LICENSE_NUMBER = "Anzahl Lizenzen:";
    // ---- POIs, navigation POIs and the place search
    public static String arrowPickerTitle = "Navigationspfeil setzen";
    /**
     * Differs from arrowPickerTitle only in its verb, choose instead of set.
     */
    public static String poiSelectTitle = "Navigationspfeil wählen";
    public static String poiListLabel = "Pfeiltyp";
    /**
     * Name and hint for a point without a turn arrow; the pairs below reuse the turn texts
     * declared earlier.
     */
    public static String turnNoneName = "Kein Pfeil";
    public static String turnNoneHint = "Punkt ohne Abbiegehinweis";
    /**
     * Each alias below copies an earlier field's reference during class initialization;
     * reassigning the source later leaves the alias with the old text, so a language switch that
     * sets the source fields has to set these as well.
     */
    public static String turnLeftName = turnLeftLabel;
    public static String turnRightName = turnRightLabel;
    public static String turnLeft1Name = firstTurnLeft;
    public static String turnLeft1Hint = firstOfTwoLeftHint;
    public static String turnLeft2Name = secondTurnLeft;
    public static String turnLeft2Hint = secondOfTwoLeftHint;
    public static String turnRight1Name = firstTurnRight;
    public static String turnRight1Hint = firstOfTwoRightHint;
    public static String turnRight2Name = secondTurnRight;
    public static String turnRight2Hint = secondOfTwoRightHint;
    /**
     * The Name field takes slightlyLeftHint's short phrase and the Hint field takes
     * slightlyLeftHint2's longer sentence beginning 'Hinweis'; the slight-right and sharp pairs
     * below follow the same pattern.
     */
    public static String turnSlightLeftName = slightlyLeftHint;
    public static String turnSlightLeftHint = slightlyLeftHint2;
    public static String turnSlightRightName = slightlyRightHint;
    public static String turnSlightRightHint = slightlyRightHint2;
    public static String turnSharpLeftName = sharpLeftHint;
    public static String turnSharpLeftHint = sharpLeftHint2;
    public static String turnSharpRightName = sharpRightHint;
    public static String turnSharpRightHint = sharpRightHint2;
    /**
     * Alias of placeSearch, holding its reference as it stood at class initialization.
     */
    public static String PLACE_SEARCH = placeSearch;
    public static String DEFAULT_QUERY = "";
    public static String SEARCH_QUERY = searchTermLabel;
    public static String SELECT = chooseLabel;
    public static String NEXT = nextLabel;
    /**
     * Has no earlier field to reuse, unlike NEXT, which copies nextLabel.
     */
    public static String PREVIOUS = "Vorherige";
    public static String SEARCHING = "Suche";
    /**
     * Copies searchReadError, so the text shown includes its code 0176.
     */
    public static String SEARCH_FAILED = searchReadError;
    /**
     * Has no code and no '@', unlike commandFailedError, which carries code 0185 and the command
     * name.
     */
    public static String COMMAND_FAILED = "Befehl fehlgeschlagen!";
    /**
     * Differs from mapOpenFailed in wording, so the two are not interchangeable when matching
     * texts.
     */
    public static String MAP_LOAD_FAILED = "Laden der Karte fehlgeschlagen!";
    public static String ADD_FAVORITE = addToFavorites;
    public static String SEARCH_SOURCES = "Suchquellen";
    public static String TEXT_SEARCH = "Textsuche";
    public static String TEXT_SEARCH_INFO = "Orte nach ihrem Namen suchen";
    /**
     * Pairs with LOCATION_SEARCH_INFO as TEXT_SEARCH pairs with TEXT_SEARCH_INFO.
     */
    public static String LOCATION_SEARCH = "Koordinatensuche";
    public static String LOCATION_SEARCH_INFO = "Einen Ort nach seinen Koordinaten suchen";
    /**
     * Copies downloadLabel, and DOWNLOAD_INFO below copies downloadPlaceDataHelp.
     */
    public static String DOWNLOAD = downloadLabel;
    public static String DOWNLOAD_INFO = downloadPlaceDataHelp;
    public static String SEARCH_DATABASE = "Ortsdatenbank";

    // overlays, history and quick commands
    public static String overlayFormTitle = overlaysLabel;
    /**
     * Ends with an ellipsis, as other progress texts such as mapUpdating do.
     */
    public static String overlayApplyingText = "Overlays werden angewendet...";
    public static String overlayToggle = "Overlays Ein/Aus";
    public static String trackHistoryLabel = "Track-Verlauf";
    /**
     * Copies quickCommandsLabel; appCommandsHelp below is a text of its own.
     */
    public static String appCommandsTitle = quickCommandsLabel;
    public static String appCommandsHelp = "Die Schalter des Menüs schnell erreichen";
    // statistics' titles and help texts
    public static String altitudeTitle = heightMetersLabel;
    /**
     * Despite the suffix, takes the help sentence of currentHeightHelp, not a unit; every
     * '...Unit' field below likewise holds a help sentence.
     */
    public static String altitudeUnit = currentHeightHelp;
    public static String maxAltitudeTitle = maxHeightLabel;
    public static String maxAltitudeUnit = maxHeightReached;
    public static String ascentTitle = heightGainLabel;
    public static String ascentUnit = heightGainSumHelp;
    public static String descentTitle = heightLossMeters;
    public static String descentUnit = heightLossSumHelp;
    public static String ascentRateTitle = heightGainPerHour;
    public static String ascentRateUnit = heightGainPerHourHelp;
    public static String descentRateTitle = heightLossPerHour;
    public static String descentRateUnit = heightLossPerHourHelp;
    /**
     * Copies speedKmhLabel, so the title already carries its unit in parentheses.
     */
    public static String speedTitle = speedKmhLabel;
    public static String speedUnit = speedHelp;
    public static String paceTitle = paceLabel;
    /**
     * Takes currentSpeedHelp, whose sentence speaks of pace ('Tempo'), to match paceTitle.
     */
    public static String paceUnit = currentSpeedHelp;
    public static String averagePaceTitle = avgPaceLabel;
    public static String averagePaceUnit = avgPaceHelp;
    public static String maxPaceTitle = maxPaceLabel;
    /**
     * Takes maxSpeedHelp, whose sentence speaks of the maximum pace, to match maxPaceTitle.
     */
    public static String maxPaceUnit = maxSpeedHelp;
    public static String gradientLabel = "Steigung (%)";
    /**
     * The 200 m span is written into the text only; it has to be edited by hand if the span the
     * program uses is ever changed.
     */
    public static String gradientHelp = "Dieser Wert zeigt die Steigung der letzten 200 m an.";
    // tracks
    public static String autoNameCommandLabel = autoTrackNameLabel;
    /**
     * Differs from addTrackToActive, which names the active track as its target.
     */
    public static String addTrackLabel = "Track hinzufügen";
    /**
     * Differs from saveTrackAsGpx and saveAsGpx, which name the file format.
     */
    public static String exportTrackLabel = "Track exportieren";
}
