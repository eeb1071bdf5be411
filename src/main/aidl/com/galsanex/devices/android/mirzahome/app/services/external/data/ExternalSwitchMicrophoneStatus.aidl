package com.galsanex.devices.android.mirzahome.app.services.external.data;

parcelable ExternalSwitchMicrophoneStatus;
